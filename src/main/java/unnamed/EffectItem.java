/*
 * Holds two drawable resource ids, the thumbnail and the image to apply; the one-argument
 * constructor uses the same id for both.
 */
package unnamed;

/**
 * An overlay: the thumbnail shown in the list and the image applied.
 */
public class EffectItem {
    public final int thumbId;
    public final int resId;

    public EffectItem(int resId) {
        this(resId, resId);
    }

    public EffectItem(int thumbId, int resId) {
        this.thumbId = thumbId;
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
