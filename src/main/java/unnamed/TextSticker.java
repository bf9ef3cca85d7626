/*
 * Draws one line of text, padded by 8 dp on every side, over an optional background stretched to
 * the sticker's size. refresh caches width and height and is called by the constructor and by
 * setTextSize. setText and setTypeface do not call it, so refresh must run after them before the
 * sticker is added or drawn, or its size will still fit the earlier text.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

/**
 * One line of text over a background drawable. Its size follows the text, the text size and the
 * typeface, with a padding on each side.
 */
public class TextSticker extends StickerItem2 {
    public final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public Drawable background;
    public String text = "";
    private final float density;
    private final int padding;
    private int width;
    private int height;

    public TextSticker(Context context) {
        // scaledDensity rather than density, so sizes in sp follow the user's font scale.
        density = context.getResources().getDisplayMetrics().scaledDensity;
        padding = DisplayUtils.dpToPx(context, 8);
        refresh();
    }

    public void setTextBackground(Drawable background) {
        this.background = background;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    /**
     * The size in sp.
     */
    public void setTextSize(float size) {
        // 20 sp at a scaledDensity of 3 gives a paint size of 60 px.
        paint.setTextSize(size * density);
        refresh();
    }

    /**
     * Measures the text again after a change.
     */
    public void refresh() {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Rounded up so the last partial pixel is not cut off: text measuring 120.3 px with 24 px
        // padding gives 121 + 48 = 169.
        width = (int) Math.ceil(paint.measureText(text)) + 2 * padding;
        // top is negative and bottom positive, so their difference is the full line height,
        // descent included.
        height = metrics.bottom - metrics.top + 2 * padding;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
        // A baseline at padding - top puts the top of the line at padding from the sticker's top
        // edge.
        canvas.drawText(text, padding, padding - paint.getFontMetricsInt().top, paint);
    }
}
