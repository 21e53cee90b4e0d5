package app.shopping.model;

import app.shopping.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * One day of a daily plan with the entries shown on it; its key is the day key of its date.
 */
public class CalendarDayEntity {

    private final Date date;
    private final String primaryKey;
    private Map<String, String> specialCalendarDay;
    private List<DailyProductEntry> entries = new ArrayList<>();

    public CalendarDayEntity(Date date) {
        this.date = date;
        this.primaryKey = DateUtils.toDayKey(date);
    }

    public Date getDate() {
        return date;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public Map<String, String> getSpecialCalendarDay() {
        return specialCalendarDay;
    }

    public List<DailyProductEntry> getEvents() {
        return entries;
    }

    public void setEntries(List<DailyProductEntry> entries) {
        this.entries = entries;
    }
}
