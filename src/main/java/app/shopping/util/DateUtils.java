package app.shopping.util;

import android.content.Context;

import app.settings.SettingsStore;

import com.nerenaapps.purchasehelper.R;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date arithmetic and formatting in the default time zone. Months are 1-based in this class's
 * parameters (1 = January), as the screens pass them.
 */
public class DateUtils {

    /**
     * Lists are stored as seconds since 1970, so no date before that can be shown.
     */
    private static final Date LIMIT = createDate(1970, 1, 1);

    public static Date createDate(int year, int month, int day) {
        return createDate(year, month, day, 0, 0);
    }

    public static Date createDate(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, 0);
        return calendar.getTime();
    }

    public static Date truncateTime(Date date) {
        return ShoppingListUtils.truncateToDay(date);
    }

    /**
     * Cuts the date down to a whole number of the given seconds, e.g. 60 drops the seconds.
     */
    public static Date truncate(Date date, int seconds) {
        long step = seconds * 1000L;
        return new Date(date.getTime() - Math.floorMod(date.getTime(), step));
    }

    public static boolean isStartOfDay(Date date) {
        return truncateTime(date).equals(date);
    }

    public static String toDayKey(Date date) {
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }

    /**
     * Every day from the start's day to the end's day, both included, each at 00:00.
     */
    public static List<Date> getDatesBetween(Date start, Date end) {
        List<Date> dates = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(truncateTime(start));
        Date last = truncateTime(end);
        while (!calendar.getTime().after(last)) {
            dates.add(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }
        return dates;
    }

    public static int getDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int getDefaultFirstDayOfWeek() {
        return Calendar.getInstance().getFirstDayOfWeek();
    }

    public static boolean isBeforeLimit(Date date) {
        return date.before(LIMIT);
    }

    public static boolean isWeekend(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }

    public static boolean isTomorrow(Date date) {
        return isDaysFromToday(date, 1);
    }

    public static boolean isYesterday(Date date) {
        return isDaysFromToday(date, -1);
    }

    private static boolean isDaysFromToday(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return toDayKey(calendar.getTime()).equals(toDayKey(date));
    }

    public static String formatDate(Date date) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    /**
     * The clock time as the settings want it: 24-hour or with AM/PM.
     */
    public static String formatTimeOfDay(Date date) {
        return new SimpleDateFormat(SettingsStore.isHourClock() ? "HH:mm" : "hh:mm aa").format(date);
    }

    public static String formatDateTime(Date date) {
        return formatDate(date) + " " + formatTimeOfDay(date);
    }

    /**
     * The weekday and the day of the month, e.g. "Monday 5".
     */
    public static String formatDayTitle(Date date) {
        return new SimpleDateFormat("EEEE d").format(date);
    }

    public static String formatFileDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(date);
    }

    public static String getDateSeparator(Context context) {
        return context.getString(R.string.date_time_separator);
    }

    public static String getMonthName(Context context, int month) {
        return new DateFormatSymbols(context.getResources().getConfiguration().locale).getMonths()[month - 1];
    }

    /**
     * Short weekday names, starting at the first day of the week that the settings hold.
     */
    public static ArrayList<String> getWeekDayNames() {
        String[] names = new DateFormatSymbols().getShortWeekdays();
        int first = SettingsStore.getFirstDayInWeek();
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            result.add(names[(first - 1 + i) % 7 + 1]);
        }
        return result;
    }

    public static String getWeekNumberLabel(Context context) {
        return context.getString(R.string.week_number_label);
    }
}
