/*
 * Binds an icon drawable to a corner index, and to the action it performs once setIconEvent is
 * called; until then iconEvent is null.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * An icon at one corner of a selected sticker (0 top left, 1 top right, 2 bottom left, 3 bottom
 * right) and what it does.
 */
public class StickerIcon {
    public final Drawable drawable;
    public final int position;
    public StickerIconEvent iconEvent;

    public StickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }
}
