/*
 * Base of the app's adapters. It keeps the caller's list, uses the position as the id, converts dp
 * and keeps a selected index that subclasses compare against in getView. imageCell builds or
 * reuses an ImageView that is padded and centre-cropped, and frames it by painting the accent
 * colour behind the 3 dp padding.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import braberex.shimmerphotoeditor.R;

/**
 * The items of a list, a row or a grid; in a row, one of them, at first the first, is marked as
 * selected.
 */
public abstract class SelectableAdapter<T> extends BaseAdapter {
    public final Context context;
    /**
     * The caller's list itself is kept, so changes to it show once notifyDataSetChanged is called.
     */
    public final List<T> items;
    /**
     * Starts at 0. setSelected does not redraw, so the frame moves only after
     * notifyDataSetChanged.
     */
    public int selected;

    public SelectableAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelected(int position) {
        selected = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item when the list changes.
        return position;
    }

    public int dp(int dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    /**
     * An image cell, framed in the accent colour when marked.
     */
    public ImageView imageCell(View convertView, Drawable drawable, boolean marked, ViewGroup.LayoutParams params) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        view.setLayoutParams(params);
        // The background shows only within this padding, which is what makes it look like a frame.
        view.setPadding(dp(3), dp(3), dp(3), dp(3));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageDrawable(drawable);
        // Set to transparent when not marked, so a reused view drops an earlier frame.
        view.setBackgroundColor(marked ? context.getResources().getColor(R.color.colorAccent) : Color.TRANSPARENT);
        return view;
    }
}
