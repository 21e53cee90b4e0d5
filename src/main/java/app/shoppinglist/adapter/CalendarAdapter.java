/*
 * Fills a calendar grid in which each row has eight cells: a week-number cell followed by seven
 * day cells. The items list holds Integer week numbers and VCalendarDay days. The groups array
 * supplies, for the same positions, prebuilt header and info views that are moved into the
 * recycled cell each time it is bound. getItemViewType decides the cell kind from the position
 * alone, and getView inflates or reuses a cell for that kind before binding it. Used days get a
 * white background and their info view, unused days turn gray, and isEnabled makes only used days
 * clickable.
 */
package app.shoppinglist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.shopping.helper.ui.cells.CalendarDayCell;

import com.an.shoppinglisthelper.sl.dto.VCalendarDay;
import com.nerenaapps.purchasehelper.R;

import java.util.List;

public class CalendarAdapter extends ArrayAdapter<Object> {

    private final Context context;
    private final List<Object> items;
    /**
     * Indexed by the same position as items, so it must be at least as long as items. Entries at
     * week-number positions are never read.
     */
    private final CalendarDayCell[] groups;
    /**
     * Applied only when a cell is inflated; recycled cells keep the height they already have.
     */
    private final int minHeight;

    public CalendarAdapter(Context context, List<Object> items, CalendarDayCell[] groups, int minHeight) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        this.groups = groups;
        this.minHeight = minHeight;
    }

    /**
     * A day position whose item is not a VCalendarDay is left exactly as it was recycled.
     */
    private void bindDay(CalendarAdapter.CalendarViewHolder holder, int position, View convertView) {
        Object object = items.get(position);
        if (object instanceof VCalendarDay) {
            VCalendarDay day = (VCalendarDay) object;
            // A recycled cell may still hold another day's header and info, so both are cleared
            // before this one's are attached.
            holder.headerContainer.removeAllViews();
            holder.infoContainer.removeAllViews();
            // The header is attached for used and unused days alike; only used days also get their
            // info view.
            attachHeader(holder, groups[position]);
            if (day.isNotUsed()) {
                bindUnusedDay(convertView);
            } else {
                attachInfo(holder, groups[position], convertView);
            }
        }
    }

    private void attachInfo(CalendarViewHolder holder, CalendarDayCell calendarDayCell, View convertView) {
        // Resets the background to white because a recycled cell may still be gray from an unused
        // day.
        convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
        ViewGroup infoView = calendarDayCell.getInfoView();
        // A View can have only one parent, and addView throws IllegalStateException while the info
        // view still sits in another cell, so it is detached first.
        if (infoView.getParent() != null) {
            ((ViewGroup) infoView.getParent()).removeView(infoView);
        }
        holder.infoContainer.addView(infoView);
    }

    private void bindUnusedDay(View convertView) {
        convertView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.light_gray, null));
    }

    private void attachHeader(CalendarViewHolder holder, CalendarDayCell calendarDayCell) {
        ViewGroup header = calendarDayCell.getHeaderView();
        // The same rule applies to the header, which may still sit in the cell that showed this
        // day before.
        if (header.getParent() != null) {
            ((ViewGroup) header.getParent()).removeView(header);
        }
        holder.headerContainer.addView(header);
    }

    private void bindWeekNumber(CalendarViewHolder holder, int position) {
        Object obj = items.get(position);
        if (obj instanceof Integer) {
            Integer weeknr = (Integer) obj;
            holder.weekNumber.setText(Integer.toString(weeknr));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // every eighth cell holds the week number
        return position == 0 || (position % 8 == 0) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View resultView;
        int type = getItemViewType(position);
        CalendarViewHolder holder;
        if (convertView == null) {
            holder = new CalendarViewHolder();
            switch (type) {
                case 0:
                    // Inflating with a null root drops the layout params of the XML root, leaving
                    // the grid to size the cell.
                    resultView = mInflater.inflate(R.layout.item_calendar_overview_weeknr_item, null);
                    resultView.setMinimumHeight(minHeight);
                    holder.weekNumber = (TextView) resultView.findViewById(R.id.tvWeekNr);
                    break;
                case 1:
                    resultView = mInflater.inflate(R.layout.item_calendar_overview_item, null);
                    resultView.setMinimumHeight(minHeight);
                    holder = new CalendarAdapter.CalendarViewHolder();
                    holder.headerContainer = (LinearLayout) resultView.findViewById(R.id.llItemHeaderContainer);
                    holder.infoContainer = (LinearLayout) resultView.findViewById(R.id.llCalendarInfoContainer);
                    break;
                default:
                    throw new RuntimeException("Is not implemented");
            }
            // The holder is stored on the view so a recycled cell can skip the findViewById
            // lookups.
            resultView.setTag(holder);
        } else {
            // The framework passes back only a view of the same type, because getViewTypeCount
            // reports both kinds, so the tag is always the holder set up for this type.
            resultView = convertView;
            holder = (CalendarAdapter.CalendarViewHolder) convertView.getTag();
        }
        switch (type) {
            case 0:
                bindWeekNumber(holder, position);
                break;
            case 1:
                bindDay(holder, position, resultView);
                break;
        }
        return resultView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Week-number cells and unused days are not clickable; only days marked as used are.
        Object obj = items.get(position);
        if (obj instanceof VCalendarDay) {
            VCalendarDay day = (VCalendarDay) obj;
            return !day.isNotUsed();
        }
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the values 0 and 1 that getItemViewType returns, since the list keeps a
        // separate recycle pool for each type.
        return 2;
    }

    private static class CalendarViewHolder {
        TextView weekNumber;
        LinearLayout headerContainer;
        LinearLayout infoContainer;
    }
}
