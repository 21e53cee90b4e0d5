/*
 * Lists menu entries by their label text, inflating rows from the activity's inflater and reusing
 * them through a tagged holder. Text size is set on every bind from a dimension resource.
 */
package app.shoppinglist.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.shopping.util.CalendarViewUtils;
import app.ui.menu.MenuItem;

import com.nerenaapps.purchasehelper.R;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<MenuItem> {

    private final Activity activity;
    private final ArrayList<MenuItem> items;

    public MenuAdapter(Activity activity, ArrayList<MenuItem> items) {
        super(activity, 0, items);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        LayoutInflater inflater = activity.getLayoutInflater();
        MenuAdapter.MenuViewHolder holder;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_menu, null);
            holder = new MenuAdapter.MenuViewHolder();
            holder.label = (TextView) rowView.findViewById(R.id.tvMenuItem);
            rowView.setTag(holder);
        } else {
            holder = (MenuAdapter.MenuViewHolder) rowView.getTag();
        }
        MenuItem menuItem = items.get(position);
        holder.label.setText(menuItem.getLabel());
        // Applied on every bind, not only when the row is inflated.
        applyTextSize(holder);
        return rowView;
    }

    private void applyTextSize(MenuAdapter.MenuViewHolder holder) {
        // TextView.setTextSize(float) treats the value as scaled pixels.
        holder.label.setTextSize(CalendarViewUtils.getDimenInDp(getContext(), R.dimen.medium_text));
    }

    static class MenuViewHolder {
        TextView label;
    }
}
