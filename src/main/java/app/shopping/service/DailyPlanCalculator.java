package app.shopping.service;

import app.db.dao.DateRangeStore;
import app.shopping.model.CalendarDayEntity;
import app.shopping.model.DailyProductEntry;
import app.shopping.model.DailyProductMap;
import app.shopping.model.DateRangeEvent;
import app.shopping.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds one CalendarDayEntity per date in the range. Each day is computed on its own thread and
 * written to its own array slot, so the result follows date order.
 */
public class DailyPlanCalculator implements DailyPlanService {
  private Thread[] workers;
  private DateRangeStore scheduleStore;

  // ================================= Constructors ======================================
  public DailyPlanCalculator(DateRangeStore scheduleStore) {
    this.scheduleStore = scheduleStore;
  }

  // ================ Application logic =======================
  @Override
  public List<CalendarDayEntity> getDailyPlans(
      Date start,
      Date end,
      boolean hidePast) throws Exception {
    DailyProductMap dailyMap = createDailyProductMap(start, end);
    return computeDayPlans(dailyMap, start, end, hidePast);
  }

  // ================ Implementation =======================
  private List<CalendarDayEntity> computeDayPlans(
      DailyProductMap dailyMap,
      Date startDate,
      Date endDate,
      boolean hidePast) {
    // The workers only read this map and nothing here adds to it, so every day starts from a new
    // CalendarDayEntity.
    Map<String, CalendarDayEntity> plans = new HashMap<>();
    List<Date> dates = DateUtils.getDatesBetween(startDate, endDate);
    CalendarDayEntity[] result = new CalendarDayEntity[dates.size()];
    int i = 0;
    // One thread per date, each writing only its own index of result.
    workers = new Thread[dates.size()];
    for (Date d : dates) {
      DayPlanThread thr = new DayPlanThread(result, i, dailyMap, plans, d, hidePast);
      workers[i] = thr;
      thr.start();
      i++;
    }
    // All workers must finish before the array is copied, otherwise slots could still be null.
    joinWorkers();
    return new ArrayList<>(Arrays.asList(result));
  }

  private CalendarDayEntity computeDayPlan(
      DailyProductMap dailyMap,
      Map<String, CalendarDayEntity> plans,
      Date date, boolean hidePast) throws CloneNotSupportedException {
    String key = DateUtils.toDayKey(date);
    CalendarDayEntity dayPlan;
    if (plans.containsKey(key))
      dayPlan = plans.get(key);
    else
      dayPlan = new CalendarDayEntity(date);
    // Only dates before midnight today stay empty; today itself is still filled.
    if (date.before(DateUtils.truncateTime(new Date())) && hidePast) {
      // Days before today are left without items
    }
    else {
      // Collect all the items
      List<DailyProductEntry> items = collectDayItems(dailyMap, key);
      dayPlan.setEntries(copyItemsForDay(dailyMap.getItemsByDay(), date, dayPlan, items));
    }
    return dayPlan;
  }

  private List<DailyProductEntry> collectDayItems(DailyProductMap dailyMap, String key) {
    List<DailyProductEntry> items = new ArrayList<>();
    addItemsForKey(dailyMap.getItemsByDay(), key, items);
    return items;
  }

  private List<DailyProductEntry> copyItemsForDay(
      Map<String, List<DailyProductEntry>> dailyMap,
      Date date,
      CalendarDayEntity dayPlan,
      List<DailyProductEntry> items) throws CloneNotSupportedException {
    List<DailyProductEntry> result = new ArrayList<>();
    for (int i = 0; i < items.size(); i++) {
      // Entries are shared across days in the map, so each day gets clones stamped with its own
      // date.
      DailyProductEntry copy = (DailyProductEntry) items.get(i).clone();
      copy.setDate(dayPlan.getDate());
      result.add(copy);
    }
    return result;
  }

  private DailyProductMap createDailyProductMap(
      Date startDate, Date endDate) throws Exception {
    Map<String, List<DailyProductEntry>> dailyLookupTable = buildDailyItemMap(startDate, endDate);
    DailyProductMap result = new DailyProductMap();
    result.setItemsByDay(dailyLookupTable);
    return result;
  }

  private void addItemsForKey(
      Map<String, List<DailyProductEntry>> workItems,
      String dayKey, List<DailyProductEntry> items) {
    if (workItems.containsKey(dayKey)) {
      List<DailyProductEntry> workOnDay = workItems.get(dayKey);
      items.addAll(workOnDay);
    }
  }

  private void joinWorkers() {
    if (workers != null) {
      for (Thread worker : workers) {
        if (worker != null) {
          try {
            worker.join();
          } catch (InterruptedException ex) {
            throw new RuntimeException(ex.getMessage());
          }
        }
      }
    }
  }

  private class DayPlanThread extends Thread {
    private final CalendarDayEntity[] results;
    private final int index;
    private final DailyProductMap dailyMap;
    private final Map<String, CalendarDayEntity> plans;
    private final Date date;
    private final boolean skipPast;

    DayPlanThread(
        CalendarDayEntity[] results,
        int index,
        DailyProductMap dailyMap,
        Map<String, CalendarDayEntity> plans,
        Date date,
        boolean skipPast) {
      super();
      this.results = results;
      this.index = index;
      this.dailyMap = dailyMap;
      this.plans = plans;
      this.date = date;
      this.skipPast = skipPast;
    }

    @Override
    public void run() {
      try {
        // An exception here ends only this thread. join does not pass it to the caller, and this
        // slot stays null.
        results[index] = computeDayPlan(dailyMap, plans, date, skipPast);
      } catch (Exception ex) {
        throw new RuntimeException(ex.getMessage());
      }
    }
  }

  public Map<String, List<DailyProductEntry>> buildDailyItemMap(
      Date startDate,
      Date endDate) throws Exception {
    // Get all the relevant events within the date range
    List<DateRangeEvent> events =
        scheduleStore.getEventsBetween(startDate, endDate);
    // Initiate the variables
    Map<String, List<DailyProductEntry>> result = new HashMap<>();
    // A single Calendar is reused and reset to each event's start day.
    Calendar calendar = Calendar.getInstance();
    // For every event:
    List<Date> dates;
    // The same event object goes into the list of every day it covers. Its date is overwritten
    // each time and ends as the last of those days, which is why copyItemsForDay clones entries.
    for (DateRangeEvent evt : events) {
      // Set the event start date
      calendar.setTime(DateUtils.truncateTime(evt.getStartDate()));
      // Build a list of dates for that event
      dates = new ArrayList<>();
      while (calendar.getTime().before(DateUtils.truncateTime(evt.getEndDate())))
      // Add all dates to map, except the last date. For a full day event, this avoids adding an event on the last date
      {
        dates.add(calendar.getTime());
        calendar.add(Calendar.DATE, 1);
      }
      // The end day is added when the end time is not midnight, or when the event ends where it
      // starts (a list at 00:00). Example: an event from the 3rd 10:00 to the 5th 00:00 covers
      // the 3rd and 4th; ending on the 5th 09:00, it also covers the 5th.
      if (DateUtils.truncateTime(calendar.getTime()).equals(DateUtils.truncateTime(evt.getEndDate())) &&
          (!DateUtils.isStartOfDay(new Date(evt.getEndTime())) || !evt.getEndDate().after(evt.getStartDate()))) {
        dates.add(calendar.getTime());
        calendar.add(Calendar.DATE, 1);
      }
      // For every date:
      for (Date d : dates) {
        // Compute the key
        String dayKey = DateUtils.toDayKey(d);
        // If exists
        if (result.containsKey(dayKey)) {
          // Get the list of entries for that key
          List<DailyProductEntry> entries = result.get(dayKey);
          // Assign the event date
          evt.setDate(d);
          // Add the entry
          entries.add(evt);
          // Assign the entries
          result.put(dayKey, entries);
        }
        else {
          // Create a new list of entries
          List<DailyProductEntry> entries = new ArrayList<>();
          // Assign the event date
          evt.setDate(d);
          // Add the event
          entries.add(evt);
          // Add the list of entries
          result.put(dayKey, entries);
        }
      }
    }
    return result;
  }
}
