/*
 * Carries the start date, end date and inclusive flag that getCalendarDays passes to the service's
 * getDailyPlans.
 */
package app.shopping.repository.request;

import java.util.Date;

public class DateRangeRequest {

    private final Date startDate;
    private final Date endDate;
    /**
     * Passed through unchanged; how it changes the bounds is decided by the service.
     */
    private final boolean inclusive;

    public DateRangeRequest(Date startDate, Date endDate, boolean inclusive) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.inclusive = inclusive;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public boolean isInclusive() {
        return inclusive;
    }
}
