/*
 * Serializable event record holding a start and an end, each as a Date plus a separate long time.
 * It also carries text fields, string keys, a reminder offset and a list of shopping-list
 * products. It is plain state with getters and setters and no checks, so null or inconsistent
 * values pass through unchanged. Most fields are protected for subclasses. notificationIds and
 * shoppingListProducts are private and reachable only through their accessors.
 */
package com.an.shoppinglisthelper.sl.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class VBaseEvent implements Serializable, Cloneable{
	protected Date startDate;
    /**
     * Stored apart from startDate, and no accessor keeps the two in step; the same holds for
     * toTime and toDate.
     */
    protected long startTime;
    protected Date toDate;
    protected long toTime;
    protected String description;
    protected String header;
    protected String pk_key;
    protected String fk_recurrentEvent;
    protected String associator;  
    protected String location;
    protected boolean isTemplate;
    private String notificationIds;
    protected Date calendarDate;
    /**
     * Whole minutes as an int; setReminderInMinutes accepts any value, including zero or negative.
     */
    protected int reminderInMinutes;
    private List<VShoppingListProduct> shoppingListProducts;
    
    /**
     * Shallow copy: super.clone() succeeds because the class implements Cloneable. The copy shares
     * the same Date objects and product list as the original, so changing a Date or the list
     * through either one affects both.
     */
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }

	public String getAssociator() {
		return associator;
	}

	public Date getCalendarDate() {
		return calendarDate;
	}

	public String getDescription() {
		return description;
	}

	public String getFk_recurrentEvent() {
		return fk_recurrentEvent;
	}

	public String getHeader() {
		return header;
	}

	public String getLocation() {
		return location;
	}

	public String getNotificationIds() {
		return notificationIds;
	}

	public String getPk_key() {
		return pk_key;
	}

	public int getReminderInMinutes() {
		return reminderInMinutes;
	}

	/**
	 * Returns the stored list itself, which is null until setShoppingListProducts has been called.
	 */
	public List<VShoppingListProduct> getShoppingListProducts() {
		return shoppingListProducts;
	}

	public Date getStartDate() {
		return startDate;
	}

	public long getStartTime() {
		return startTime;
	}

	public Date getToDate() {
		return toDate;
	}

	public long getToTime() {
		return toTime;
	}

	public boolean isTemplate() {
		return isTemplate;
	}

	public void setAssociator(String associator) {
		this.associator = associator;
	}

	public void setCalendarDate(Date calendarDate) {
		this.calendarDate = calendarDate;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFk_recurrentEvent(String fk_recurrentEvent) {
		this.fk_recurrentEvent = fk_recurrentEvent;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setNotificationIds(String notificationIds) {
		this.notificationIds = notificationIds;
	}

	public void setPk_key(String pk_key) {
		this.pk_key = pk_key;
	}

	public void setReminderInMinutes(int reminderInMinutes) {
		this.reminderInMinutes = reminderInMinutes;
	}

	/**
	 * Keeps the given reference without copying, so the caller and this event share one list.
	 */
	public void setShoppingListProducts(List<VShoppingListProduct> shoppingListProducts) {
		this.shoppingListProducts = shoppingListProducts;
	}
    
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setTemplate(boolean isTemplate) {
		this.isTemplate = isTemplate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public void setToTime(long toTime) {
		this.toTime = toTime;
	}
}
