/*
 * Pairs the drawable a swatch shows with the colour value it selects. The int constructor shows a
 * plain ColorDrawable of its first argument, which need not equal the colour that getColor
 * returns.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * A swatch of the colour row: what it shows and the colour it stands for.
 */
public class ColorItem {
    public final Drawable shown;
    public final int color;

    public ColorItem(Drawable shown, int color) {
        this.shown = shown;
        this.color = color;
    }

    public ColorItem(int shown, int color) {
        this(new ColorDrawable(shown), color);
    }

    public int getColor() {
        return color;
    }
}
