package app.shopping.helper.ui.cells;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.shopping.util.CalendarViewUtils;

import com.an.shoppinglisthelper.sl.dto.VBaseEvent;
import com.an.shoppinglisthelper.sl.dto.VCalendarDay;
import com.nerenaapps.purchasehelper.R;

/**
 * Builds the views of one day's cell: the header holds the day's number, at least rowHeight high; the info
 * view below it holds one line per list of the day, in the order the day gives them, and fills
 * the rest of the cell's width and height.
 */
public class DayCellFiller {

    private final Activity activity;
    private final CalendarDayCell cell;
    private final int position;
    private final VCalendarDay day;
    private final int width;
    private final int height;
    private final int rowHeight;

    public DayCellFiller(Activity activity, CalendarDayCell cell, int position, VCalendarDay day,
                         int width, int height, int rowHeight) {
        this.activity = activity;
        this.cell = cell;
        this.position = position;
        this.day = day;
        this.width = width;
        this.height = height;
        this.rowHeight = rowHeight;
    }

    public void fill() {
        cell.setHeaderView(createHeader());
        cell.setInfoView(createInfo());
    }

    private ViewGroup createHeader() {
        ViewGroup header = CalendarViewUtils.createDayView(activity, day);
        header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setMinimumHeight(rowHeight);
        // The grid position the views belong to, as CalendarAdapter indexes the cells.
        header.setTag(position);
        return header;
    }

    private ViewGroup createInfo() {
        LinearLayout info = new LinearLayout(activity);
        info.setOrientation(LinearLayout.VERTICAL);
        info.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        info.setMinimumWidth(width);
        info.setMinimumHeight(height - rowHeight);
        info.setTag(position);

        for (VBaseEvent event : day.getEvents()) {
            TextView name = new TextView(activity);
            name.setText(event.getHeader());
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setTextSize(CalendarViewUtils.getDimenInDp(activity, R.dimen.calendar_list_name_text));
            name.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.calendar_list_name, null));
            name.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.calendar_list_name_background, null));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = CalendarViewUtils.dpToPx(activity, 1);
            info.addView(name, params);
        }
        return info;
    }
}
