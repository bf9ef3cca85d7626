package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

import braberex.shimmerphotoeditor.R;

/**
 * A row of items of which one, at first the first, is marked as selected.
 */
public abstract class SelectableAdapter<T> extends BaseAdapter {
    public final Context context;
    public final List<T> items;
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
        return position;
    }

    public int markColor(int position) {
        return position == selected ? context.getResources().getColor(R.color.colorAccent) : Color.TRANSPARENT;
    }

    /**
     * A square image cell, framed in the accent colour when it is the selected one.
     */
    public ImageView imageCell(View convertView, int position, Drawable drawable) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = DisplayUtils.dpToPx(context, 48);
        int frame = DisplayUtils.dpToPx(context, 3);
        view.setLayoutParams(new Gallery.LayoutParams(size, size));
        view.setPadding(frame, frame, frame, frame);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageDrawable(drawable);
        view.setBackgroundColor(markColor(position));
        return view;
    }
}
