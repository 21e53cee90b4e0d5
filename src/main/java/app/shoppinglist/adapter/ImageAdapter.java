/*
 * Shows image files as square thumbnails in a grid, decoding each file straight from its path
 * whenever its cell is requested.
 */
package app.shoppinglist.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<File> files;
    private final int thumbSize;

    public ImageAdapter(Context context, ArrayList<File> files, int thumbSize) {
        this.context = context;
        this.files = files;
        this.thumbSize = thumbSize;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused; each call builds a new ImageView.
        ImageView imageView = new ImageView(context);
        // The file is read and decoded on every call. createFromPath returns null when the file
        // cannot be decoded, which leaves the cell empty.
        Drawable drawable = Drawable.createFromPath(files.get(position).getAbsolutePath());
        imageView.setImageDrawable(drawable);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Cells are thumbSize pixels on each side. CENTER_CROP scales the image to fill the square
        // and crops whatever overflows.
        imageView.setLayoutParams(new AbsListView.LayoutParams(thumbSize, thumbSize));
        return imageView;
    }

}
