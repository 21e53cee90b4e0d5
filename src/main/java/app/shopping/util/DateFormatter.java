package app.shopping.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    /**
     * The two days as "yyyy-MM-dd - yyyy-MM-dd"; times of day are left out.
     */
    public static String formatDateRange(Date start, Date end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(start) + " - " + format.format(end);
    }
}
