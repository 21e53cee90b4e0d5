/*
 * Keeps the list's data in plain fields and derives nothing. The rounded date and rounded time are
 * stored apart from the exact time, and the caller must set them, for example with
 * DateUtils.truncate(date, 60), which turns 10:15:42 into 10:15:00. The day the entry is shown on
 * comes from the inherited date field. clone is the inherited field-by-field copy, so a copy
 * shares its shoppingListProducts list with the original.
 */
package app.shopping.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The daily-plan entry of one shopping list: its key, name and time. A list is an event that
 * starts and ends at its time, rounded down to the minute.
 */
public class DateRangeEvent extends DailyProductEntry {

    private String key;
    private String name;
    private String description;
    /**
     * The exact time as set; getStartTime returns it unrounded.
     */
    private long timeMillis;
    /**
     * getStartDate, getToDate and getEndDate all read this one field, so start and end are the
     * same instant. Setting it does not update roundedTimeMillis; only the caller keeps the two in
     * step.
     */
    private Date roundedDate;
    private long roundedTimeMillis;
    private String iconPath;
    private String recurrentEventKey;
    private String location;
    private int reminderInMinutes;
    private String notificationIds;
    private boolean template;
    private boolean hidden;
    /**
     * Starts empty, not null. The getter hands out this list itself, so adding to what it returns
     * changes the entry.
     */
    private List<ShoppingListProduct> shoppingListProducts = new ArrayList<>();

    public String getPrimaryKey() {
        return key;
    }

    public void setId(String key) {
        this.key = key;
    }

    public String getHeader() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getStartTime() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public Date getStartDate() {
        return roundedDate;
    }

    public Date getToDate() {
        return roundedDate;
    }

    public Date getEndDate() {
        return roundedDate;
    }

    public void setRoundedDate(Date roundedDate) {
        this.roundedDate = roundedDate;
    }

    public long getToTime() {
        return roundedTimeMillis;
    }

    public long getEndTime() {
        return roundedTimeMillis;
    }

    public void setRoundedTimeMillis(long roundedTimeMillis) {
        this.roundedTimeMillis = roundedTimeMillis;
    }

    public String getAssociator() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * The day this entry is shown on.
     */
    public Date getCalendarDate() {
        return date;
    }

    public String getRecurrentEventKey() {
        return recurrentEventKey;
    }

    public String getLocation() {
        return location;
    }

    public int getReminderInMinutes() {
        return reminderInMinutes;
    }

    public String getNotificationIds() {
        return notificationIds;
    }

    public boolean getTemplate() {
        return template;
    }

    public boolean isHidden() {
        return hidden;
    }

    public List<ShoppingListProduct> getShoppingListProducts() {
        return shoppingListProducts;
    }
}
