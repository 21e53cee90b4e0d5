/*
 * Adds month-by-month navigation to a calendar fragment. Each step cancels a pending reload, moves
 * the shared calendar by one month, redraws through the subclass and schedules a new load.
 */
package app.calendar.month;

import app.shopping.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

abstract public class BaseMonthFragment extends BaseCalendarFragment {

    private boolean limitBack = false;

    abstract protected void refreshMonth();
    private boolean isBeforeLimit(Date setDate, int monthIncrement) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(setDate);
        cal.add(Calendar.MONTH, monthIncrement);
        return DateUtils.isBeforeLimit(cal.getTime());
    }
    private void shiftMonth(Calendar calendar, int months_to_add) {
        calendar.add(Calendar.MONTH, months_to_add);
        refreshMonth();
    }
    @Override
    protected void goNext() {
        cancelReload();
        shiftMonth(calendar, 1);
        refreshMonth();
        postReload();
    }

    @Override
    protected void goPrevious() {
        // Backward steps are refused while limitBack is set and the month before the current one
        // falls before the DateUtils limit.
        if (limitBack && isBeforeLimit(calendar.getTime(), -1)) {
            return;
        }
        cancelReload();
        shiftMonth(calendar, -1);
        refreshMonth();
        postReload();
    }

    protected void onNextClick() {
        goNext();
    }

    protected void onPreviousClick() {
        goPrevious();
    }
}
