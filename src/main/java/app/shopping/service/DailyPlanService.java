package app.shopping.service;

import app.shopping.model.CalendarDayEntity;

import java.util.Date;
import java.util.List;

/**
 * Returns one entry per date in the range, in date order.
 */
public interface DailyPlanService {


  // ===================== Application logic ================================
  /**
   * Gets the daily plans between the given dates.
   *
   * @param start The start date
   * @param end The end date
   * @param hideDatesBeforeToday If days before today should be left without items
   * @return A list of daily plans for every date between the specified dates
   */
  List<CalendarDayEntity> getDailyPlans(
      Date start,
      Date end,
      boolean hideDatesBeforeToday) throws Exception;
}
