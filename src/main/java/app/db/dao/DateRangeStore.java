/*
 * Declares a store that returns the events falling between two date-times.
 */
package app.db.dao;

import app.shopping.model.DateRangeEvent;

import java.util.Date;
import java.util.List;

public interface DateRangeStore {

    List<DateRangeEvent> getEventsBetween(Date fromDateTime, Date toDateTime) throws Exception;

}
