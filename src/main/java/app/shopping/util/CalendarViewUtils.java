/*
 * Builds the Android views and texts for a calendar day screen: the day header, day cells, date
 * labels and image loading. bindDayHeader is the entry point for the header. It first clears
 * optional header children, then writes the title and the date label through bindDayTitle and
 * setDateLabel. Text sizes come from dimension resources converted by getDimenInDp before they
 * reach TextView.setTextSize.
 */
package app.shopping.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.settings.AppUtils;

import com.an.shoppinglisthelper.sl.dto.VCalendarDay;
import com.nerenaapps.purchasehelper.R;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class CalendarViewUtils {

    public static void bindDayHeader(Activity activity, int year, int month, int dayOfMonth, TextView dayTitle, TextView monthTitle, LinearLayout headerLayout, LinearLayout titleLayout) {
        // Clearing first means the title texts are written into a layout without extra children
        // left by an earlier bind.
        clearHeaderViews(headerLayout, titleLayout);
        Date today = DateUtils.createDate(year, month, dayOfMonth);

        CalendarViewUtils.bindDayTitle(activity, year, month, dayOfMonth, dayTitle, monthTitle, today);
        CalendarViewUtils.setDateLabel(activity, monthTitle, today);

        if (headerLayout.getChildAt(3) != null)
            headerLayout.removeViewAt(3);

        if (headerLayout.getChildAt(2) != null)
            headerLayout.removeViewAt(2);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the cast truncates: 10 dp at density 1.5
     * gives 15.0 + 0.5 = 15.5, cast to 15; at density 2.625 it gives 26.75, cast to 26.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((double) ((float) dp * density) + 0.5D);
    }

    /**
     * Only MONDAY, SATURDAY and SUNDAY have a branch; any other value, such as Calendar.TUESDAY,
     * reaches the thrown Exception.
     */
    public static String getWeekdayName(int weekday) throws Exception {
        switch (weekday) {
            case Calendar.MONDAY:
                return AppUtils.getStringResource(R.string.monday);
            case Calendar.SATURDAY:
                return AppUtils.getStringResource(R.string.saturday);
            case Calendar.SUNDAY:
                return AppUtils.getStringResource(R.string.sunday);
        }
        throw new Exception("Is not supported: " + weekday);
    }

    /**
     * The day number always comes first. A day marked not used gets a light gray background and
     * nothing else, while a used day is gray on weekends, white otherwise, and gets a transparent
     * filler after the number.
     */
    public static ViewGroup createDayView(Activity activity, VCalendarDay calendarDay) {
        LinearLayout dayWrapper = new LinearLayout(activity);
        dayWrapper.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dayWrapper.setOrientation(LinearLayout.HORIZONTAL);

        TextView numberTextView = createDayNumberView(activity, calendarDay);
        dayWrapper.addView(numberTextView);

        if (calendarDay.isNotUsed()) {
            dayWrapper.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.light_gray, null));
        } else {
            if (DateUtils.isWeekend(calendarDay.getDate())) {
                dayWrapper.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.light_gray, null));
            } else {
                dayWrapper.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.white, null));
            }

            TextView layoutTextView = new TextView(activity);
            // The weight of 1 makes the filler take the row's remaining width after the number
            // view.
            layoutTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            layoutTextView.setBackgroundColor(Color.TRANSPARENT);
            dayWrapper.addView(layoutTextView);
        }

        return dayWrapper;
    }

    /**
     * Divides the resource size in pixels by the screen density, e.g. 24 px at density 1.5 gives
     * 16; callers pass the result to TextView.setTextSize(float), which reads it as sp.
     */
    public static float getDimenInDp(Context context, int intDimen) {
        float dpi = context.getResources().getDisplayMetrics().density;
        float dimen = context.getResources().getDimension(intDimen);
        return dimen / dpi;
    }

    public static void clearHeaderViews(LinearLayout headerLayout, LinearLayout titleLayout) {
        // Index 3 is removed before index 2 because removing 2 first would shift the old child 3
        // down into index 2 and the wrong view would go; the null checks skip children that are
        // absent.
        if (headerLayout.getChildAt(3) != null)
            headerLayout.removeViewAt(3);

        if (headerLayout.getChildAt(2) != null)
            headerLayout.removeViewAt(2);

        if (titleLayout.getChildAt(1) != null)
            titleLayout.removeViewAt(1);
    }

    public static void loadImage(Context context, String imagePath, ImageView imageView) {
        // Clearing first keeps a reused ImageView from showing an earlier image when the path is
        // null or empty and no file is loaded.
        imageView.setImageDrawable(null);
        imageView.setBackgroundColor(Color.TRANSPARENT);

        if (StringUtils.isNotEmpty(imagePath)) {
            setImageFromFile(context, imagePath, imageView);
        }
    }

    private static TextView createDayNumberView(Activity activity, VCalendarDay calendarDay) {
        TextView numberTextView = new TextView(activity);
        numberTextView.setText(Integer.toString(DateUtils.getDayOfMonth(calendarDay.getDate())));
        numberTextView.setTextSize(getDimenInDp(activity, R.dimen.medium_text));
        numberTextView.setBackgroundColor(Color.TRANSPARENT);
        numberTextView.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.padding_10), 0, 0, 0);
        numberTextView.setTypeface(numberTextView.getTypeface(), Typeface.NORMAL);
        return numberTextView;
    }

    private static void bindDayTitle(Context context, int year, int month, int dayOfMonth, TextView dayTitle, TextView monthTitle, Date today) {
        dayTitle.setTextColor(Color.DKGRAY);
        monthTitle.setTextColor(Color.DKGRAY);

        // The title has the form "<day title> (<month name>), <separator><time of day>", with the
        // time taken from today, the date built from the same year, month and day.
        String dayInMonth = DateUtils.formatDayTitle(DateUtils.createDate(year, month, dayOfMonth)) +
                " (" + DateUtils.getMonthName(context, month) + ")";
        String time = ", " + DateUtils.getDateSeparator(context) + DateUtils.formatTimeOfDay(today);

        dayTitle.setText(dayInMonth + time);
        dayTitle.setTextSize(CalendarViewUtils.getDimenInDp(context, R.dimen.medium_text));
    }

    public static String getDateLabel(Context context, Date date) {
        // At most one suffix is added, checked in the order yesterday, today, tomorrow; the
        // current date gives the formatted date plus " (today)" in lower case, and other days keep
        // the bare date.
        String labelText = DateUtils.formatDate(date);
        if (DateUtils.isYesterday(date)) {
            labelText += " (" + context.getResources().getString(R.string.yesterday).toLowerCase() + ")";
        } else if (ShoppingListUtils.isToday(date)) {
            labelText += " (" + context.getResources().getString(R.string.today).toLowerCase() + ")";
        } else if (DateUtils.isTomorrow(date)) {
            labelText += " (" + context.getResources().getString(R.string.tomorrow).toLowerCase() + ")";
        }

        return labelText;
    }

    private static void setImageFromFile(Context context, String imagePath, ImageView imageView) {
        File imgFile = new File(imagePath);

        // A missing file shows the no_image placeholder; for an existing file
        // Drawable.createFromPath returns null when it cannot decode it, which leaves the view
        // empty.
        if (!imgFile.exists()) {
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.no_image_with_no_frame, null);
            imageView.setImageDrawable(drawable);
        } else {
            Drawable drawable = Drawable.createFromPath(imgFile.getAbsolutePath());
            imageView.setImageDrawable(drawable);
        }
    }

    public static void setDateLabel(Context context, TextView monthTitle, Date today) {
        monthTitle.setTextSize(CalendarViewUtils.getDimenInDp(context, R.dimen.medium_text));
        monthTitle.setText(getDateLabel(context, today));
    }
}
