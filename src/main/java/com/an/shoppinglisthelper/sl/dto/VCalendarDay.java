/*
 * Serializable holder for one calendar day: its date, a key, the events on it, a string-to-string
 * map and a not-used flag.
 */
package com.an.shoppinglisthelper.sl.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class VCalendarDay implements Serializable {

	private Date date;
	private String pk_key;
	/**
	 * Starts as an empty list, so getEvents() is non-null until setEvents replaces it, possibly
	 * with null.
	 */
	private List<VBaseEvent> events = new ArrayList<VBaseEvent>();
	private Map<String, String> specialCalendarDay;
	private boolean isNotUsed;

	public Date getDate() {
		return this.date;
	}

	public List<VBaseEvent> getEvents() {
		return this.events;
	}

	/**
	 * The getter is named getPkKey while the setter is setPk_key, though both use the pk_key
	 * field.
	 */
	public String getPkKey() {
		return this.pk_key;
	}

	public Map<String, String> getSpecialCalendarDay() {
		return this.specialCalendarDay;
	}

	public boolean isNotUsed() {
		return this.isNotUsed;
	}

	public void setDate(final Date date) {
		this.date = date;
	}

	public void setEvents(final List<VBaseEvent> events) {
		this.events = events;
	}

	public void setNotUsed(final boolean notUsed) {
		this.isNotUsed = notUsed;
	}

	public void setPk_key(final String pkKey) {
		this.pk_key = pkKey;
	}

	public void setSpecialCalendarDay(final Map<String, String> specialCalendarDay) {
		this.specialCalendarDay = specialCalendarDay;
	}
}
