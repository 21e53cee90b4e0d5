package app.settings;

import java.util.Date;

/**
 * Dates and flags that the screens share while the app runs: the day the app started on, the day
 * the user last chose, and whether shown data must be loaded again.
 */
public class AppDates {

    public static Date currentDate;

    public static Date selectedDate;

    public static boolean dataChanged;

    public static boolean dateChanged;

    public static boolean reloadOnNextResume;
}
