package app.shopping.util;

import app.settings.SettingsStore;

import com.an.shoppinglisthelper.sl.dto.VCalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Shapes a month's days into the rows of the month grid. Weeks start on the first day of the week
 * that the settings hold.
 */
public class ListUtils {

    /**
     * A new list of the given days, padded before with the days from the start of the first week
     * and after with the days to the end of the last week, so it holds whole weeks. Padding days
     * carry their dates and are marked not used. The given list is left as it is.
     */
    public static ArrayList<VCalendarDay> copyDays(ArrayList<VCalendarDay> days) {
        ArrayList<VCalendarDay> result = new ArrayList<VCalendarDay>();
        if (days.isEmpty())
            return result;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(days.get(0).getDate());
        int leading = (calendar.get(Calendar.DAY_OF_WEEK) - SettingsStore.getFirstDayInWeek() + 7) % 7;
        calendar.add(Calendar.DATE, -leading);
        for (int i = 0; i < leading; i++) {
            result.add(createUnusedDay(calendar.getTime()));
            calendar.add(Calendar.DATE, 1);
        }

        result.addAll(days);

        calendar.setTime(days.get(days.size() - 1).getDate());
        while (result.size() % 7 != 0) {
            calendar.add(Calendar.DATE, 1);
            result.add(createUnusedDay(calendar.getTime()));
        }
        return result;
    }

    /**
     * The week number of each row of seven days, counted with the first day of the week that the
     * settings hold.
     */
    public static ArrayList<Integer> computeOffsets(ArrayList<VCalendarDay> days) {
        ArrayList<Integer> offsets = new ArrayList<Integer>();
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(SettingsStore.getFirstDayInWeek());
        for (int i = 0; i < days.size(); i += 7) {
            calendar.setTime(days.get(i).getDate());
            offsets.add(calendar.get(Calendar.WEEK_OF_YEAR));
        }
        return offsets;
    }

    private static VCalendarDay createUnusedDay(Date date) {
        VCalendarDay day = new VCalendarDay();
        day.setDate(date);
        day.setNotUsed(true);
        return day;
    }
}
