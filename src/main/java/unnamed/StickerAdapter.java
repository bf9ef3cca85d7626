package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import braberex.shimmerphotoeditor.R;

/**
 * The sticker grid: one cell per sticker, framed in the accent colour while it is selected.
 */
public class StickerAdapter extends BaseAdapter {
    public final Context context;
    public final List<StickerItem> stickers;

    public StickerAdapter(Context context, List<StickerItem> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public StickerItem getItem(int position) {
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = DisplayUtils.dpToPx(context, 96);
        int frame = DisplayUtils.dpToPx(context, 4);
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        view.setPadding(frame, frame, frame, frame);
        view.setImageResource(getItem(position).getResourceId());
        view.setBackgroundColor(getItem(position).isSelected() ? context.getResources().getColor(R.color.colorAccent) : Color.TRANSPARENT);
        return view;
    }
}
