/*
 * Grid cells of 96 dp that show each sticker's drawable. The frame follows each item's own
 * selected flag, so several cells can be framed at once and the adapter's selected index is not
 * used. AbsListView.LayoutParams fit a GridView or ListView parent.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.List;

/**
 * The sticker grid: one cell per sticker, framed in the accent colour while it is selected.
 */
public class StickerAdapter extends SelectableAdapter<StickerItem> {
    public StickerAdapter(Context context, List<StickerItem> stickers) {
        super(context, stickers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StickerItem sticker = getItem(position);
        return imageCell(convertView, context.getResources().getDrawable(sticker.getResourceId()), sticker.isSelected(),
                new AbsListView.LayoutParams(dp(96), dp(96)));
    }
}
