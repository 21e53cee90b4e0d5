package app.shopping.util;

import android.content.Context;

import com.an.shoppinglisthelper.sl.dto.VBaseEvent;

import java.util.List;

/**
 * Month titles for the month calendar, and the lists of the day last tapped there.
 */
public class MonthNames {

    private static List<VBaseEvent> events;

    /**
     * month is 1-based: 1 gives January in the app's locale.
     */
    public static String getMonthName(Context context, int month) {
        return DateUtils.getMonthName(context, month);
    }

    public static void setEvents(List<VBaseEvent> dayEvents) {
        events = dayEvents;
    }
}
