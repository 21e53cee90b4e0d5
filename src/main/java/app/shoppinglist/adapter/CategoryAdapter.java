/*
 * Lists item categories, showing each category's title and an image. The image is loaded by
 * CalendarViewUtils.loadImage from the category's associator value. Rows are recycled through a
 * tagged view holder.
 */
package app.shoppinglist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.shopping.util.CalendarViewUtils;

import com.an.shoppinglisthelper.sl.dto.VItemCategory;
import com.nerenaapps.purchasehelper.R;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter<VItemCategory> {

    private final Context context;
    /**
     * The same list object given to the superclass, so getView reads what the adapter holds.
     */
    private final ArrayList<VItemCategory> categories;

    public CategoryAdapter(Context context, ArrayList<VItemCategory> items) {
        super(context, 0, items);
        this.context = context;
        this.categories = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        CategoryViewHolder holder;
        if (rowView == null) {

            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with a null root means the layout params of the item's XML root are not
            // applied.
            rowView = inflater.inflate(R.layout.item_category, null);
            holder = new CategoryAdapter.CategoryViewHolder();
            holder.name = (TextView) rowView.findViewById(R.id.tvName);
            holder.image = (ImageView) rowView.findViewById(R.id.ivImage);
            rowView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) rowView.getTag();
        }
        // Set the title and image of the category
        VItemCategory category = categories.get(position);
        holder.name.setText(category.getTitle());
        // Called on every bind, recycled rows included, so each row's image is requested for the
        // category it now shows.
        CalendarViewUtils.loadImage(context, category.getAssociator(), holder.image);
        return rowView;
    }

    static class CategoryViewHolder {
        TextView name;
        ImageView image;
    }
}
