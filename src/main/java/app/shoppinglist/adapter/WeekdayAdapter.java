/*
 * Shows the weekday names in calendar header cells, one label per position, and reuses rows
 * through a tagged holder.
 */
package app.shoppinglist.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nerenaapps.purchasehelper.R;

import java.util.ArrayList;

public class WeekdayAdapter extends ArrayAdapter<String> {

    private final Activity activity;
    private final ArrayList<String> names;

    public WeekdayAdapter(Activity activity, ArrayList<String> names) {
        super(activity, 0, names);
        this.activity = activity;
        this.names = names;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is reused with its holder, so only the label text changes.
        View rowView = convertView;
        LayoutInflater inflater = activity.getLayoutInflater();
        WeekdayViewHolder holder;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_calendar_overview_weekday_item, null);
            holder = new WeekdayViewHolder();
            holder.label = (TextView) rowView.findViewById(R.id.tvWeekDay);
            rowView.setTag(holder);
        } else {
            holder = (WeekdayViewHolder) rowView.getTag();
        }
        // The name is shown exactly as given; ordering and localization are up to the caller's
        // list.
        String dayLabel = names.get(position);
        holder.label.setText(dayLabel);
        return rowView;
    }


    private static class WeekdayViewHolder {
        TextView label;
    }
}
