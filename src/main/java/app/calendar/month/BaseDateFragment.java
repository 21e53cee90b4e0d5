/*
 * Adds one-day navigation to a calendar fragment. Each step cancels any pending reload, moves the
 * shared calendar by a day and publishes the new date to AppDates.selectedDate. It then lets the
 * subclass redraw its header and schedules a fresh reload.
 */
package app.calendar.month;

import android.view.View;

import app.settings.AppDates;

import java.util.Calendar;

abstract public class BaseDateFragment extends BaseCalendarFragment implements View.OnClickListener {
    abstract protected void refreshDate();
    protected  void shiftDate(Calendar calendar, int days) {
        calendar.add(Calendar.DATE, days);
        AppDates.selectedDate = calendar.getTime();
    }
    @Override
    protected void goNext() {
        cancelReload();
        shiftDate(calendar, 1);
        refreshDate();
        postReload();
    }
    @Override
    protected void goPrevious() {
        cancelReload();
        shiftDate(calendar, -1);
        refreshDate();
        postReload();
    }
    protected void onNextClick() {
        goNext();
    }

    protected void onPreviousClick() {
        goPrevious();
    }
}
