/*
 * Loads each font asset into a Typeface once, in the constructor, and shows the matching name in
 * that typeface. The entry at the selected position is coloured with the accent colour. getCount
 * is capped by both lists, so getView never indexes past typefaces.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import java.util.ArrayList;

import braberex.shimmerphotoeditor.R;

/**
 * The font row: one entry per font file, its name written in that font. Names past the last font
 * are not shown.
 */
public class FontPickerAdapter extends SelectableAdapter<String> {
    public final Typeface[] typefaces;

    public FontPickerAdapter(Context context, String[] fonts, ArrayList<String> names) {
        super(context, names);
        // Loading every font here keeps asset reads out of getView while the row scrolls.
        typefaces = new Typeface[fonts.length];
        for (int i = 0; i < fonts.length; i++) {
            typefaces[i] = Typeface.createFromAsset(context.getAssets(), fonts[i]);
        }
    }

    @Override
    public int getCount() {
        // With 12 names and 10 fonts, 10 entries are shown.
        return Math.min(typefaces.length, items.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView when one is given; every property is set again below, so
        // nothing from an earlier entry carries over.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        // The one-argument setTextSize takes sp.
        view.setTextSize(18);
        view.setText(getItem(position));
        view.setTypeface(typefaces[position]);
        view.setTextColor(context.getResources().getColor(position == selected ? R.color.colorAccent : R.color.text_color));
        return view;
    }
}
