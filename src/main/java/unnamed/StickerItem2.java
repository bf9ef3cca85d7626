/*
 * Base of the stickers drawn by EDITOR_StickerView, which sizes and places each one from getWidth,
 * getHeight and matrix.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A sticker on the photo: its own size in pixels, and a matrix that places it in the sticker view.
 */
public abstract class StickerItem2 {
    public final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Draws the sticker at its own size, from (0, 0); the view applies the matrix.
     */
    public abstract void draw(Canvas canvas);
}
