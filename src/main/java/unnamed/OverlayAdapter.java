/*
 * Shows each effect's thumbnail resource, not its full image, in a 48 dp cell that is framed when
 * it is at the selected position. The drawable is loaded from resources again on every getView
 * call.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import java.util.ArrayList;

/**
 * The overlay row: one thumbnail per overlay.
 */
public class OverlayAdapter extends SelectableAdapter<EffectItem> {
    public OverlayAdapter(Context context, ArrayList<EffectItem> effects) {
        super(context, effects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return imageCell(convertView, context.getResources().getDrawable(getItem(position).thumbId), position == selected, new Gallery.LayoutParams(dp(48), dp(48)));
    }
}
