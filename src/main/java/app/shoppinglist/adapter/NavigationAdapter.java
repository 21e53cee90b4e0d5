/*
 * Lists navigation entries, each with a title and an optional icon drawable, and reuses rows
 * through a tagged holder. An icon resource id of 0 means the entry has no icon.
 */
package app.shoppinglist.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.core.lib.ui.navigation.NavigationItem;

import com.an.shoppinglisthelper.app.App;
import com.nerenaapps.purchasehelper.R;

import java.util.ArrayList;

public class NavigationAdapter extends ArrayAdapter<NavigationItem> {

    private final Activity activity;
    private final ArrayList<NavigationItem> items;

    public NavigationAdapter(Activity activity, ArrayList<NavigationItem> items) {
        super(activity, 0, items);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        LayoutInflater inflater = activity.getLayoutInflater();
        NavigationViewHolder holder;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_navigation, null);
            holder = new NavigationViewHolder();
            holder.icon = (ImageView) rowView.findViewById(R.id.ivIcon);
            holder.title = (TextView) rowView.findViewById(R.id.tvTitle);
            rowView.setTag(holder);
        } else {
            holder = (NavigationViewHolder) rowView.getTag();
        }
        NavigationItem menuItem = items.get(position);
        holder.title.setText(menuItem.getTitle());
        // Zero is the no-icon marker, so only a non-zero id is resolved to a drawable.
        if (menuItem.getIconRes() != 0) {
            // Resources come from App.getContext() rather than from the activity passed to the
            // constructor.
            Drawable drawable = ResourcesCompat.getDrawable(App.getContext().getResources(), menuItem.getIconRes(), null);
            holder.icon.setImageDrawable(drawable);
        } else {
            // Clearing the drawable stops a recycled row from keeping the icon of the entry it
            // showed before.
            holder.icon.setImageDrawable(null);
        }
        return rowView;
    }

    static class NavigationViewHolder {
        TextView title;
        ImageView icon;
    }
}
