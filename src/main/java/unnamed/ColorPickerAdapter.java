/*
 * Builds 48 dp square swatch cells with the shared imageCell helper, and frames the cell at the
 * adapter's selected position in the accent colour.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import java.util.ArrayList;

/**
 * The text colour row: one swatch per colour.
 */
public class ColorPickerAdapter extends SelectableAdapter<ColorItem> {
    public ColorPickerAdapter(Context context, ArrayList<ColorItem> colors) {
        super(context, colors);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return imageCell(convertView, getItem(position).shown, position == selected, new Gallery.LayoutParams(dp(48), dp(48)));
    }
}
