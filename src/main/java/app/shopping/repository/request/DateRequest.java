/*
 * Carries the single date that removeDate stores as the service's selected date.
 */
package app.shopping.repository.request;

import java.util.Date;

public class DateRequest {

    private final Date date;

    public DateRequest(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
