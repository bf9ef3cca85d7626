/*
 * A frame layout that draws its children first and then paints each sticker on top through that
 * sticker's own matrix. addSticker sets the matrix once from the view's current size, so it has to
 * run after layout; with zero width or height the scale comes out as zero. The icons, the
 * visibility and lock flags, and the listener are only stored here. Of the listener's methods,
 * this class itself calls only onStickerAdded.
 */
package braberex.shimmerphotoeditor.EDITOR_sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.StickerIcon;
import unnamed.StickerItem2;

/**
 * Holds the photo's image views and draws its stickers over them. A new sticker is centred and
 * scaled to fit, each further one set off so that none hides another. The editor keeps the view
 * locked, so stickers are not moved by touch.
 */
public class EDITOR_StickerView extends FrameLayout {
    /**
     * The list order is the drawing order, so later stickers cover earlier ones.
     */
    public final List<StickerItem2> stickers = new ArrayList<>();
    public List<StickerIcon> icons = new ArrayList<>();
    public boolean controlsVisible;
    public boolean locked;
    public OnStickerEventListener onStickerEventListener;

    public EDITOR_StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnStickerEventListener {
        void onStickerAdded(StickerItem2 sticker);

        void onStickerClicked(StickerItem2 sticker);

        void onStickerDeleted(StickerItem2 sticker);

        void onStickerDragFinished(StickerItem2 sticker);

        void onStickerZoomFinished(StickerItem2 sticker);

        void onStickerFlipped(StickerItem2 sticker);

        void onStickerDoubleTapped(StickerItem2 sticker);

        void onStickerTouchedDown(StickerItem2 sticker);
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons = icons;
    }

    public void setControlsVisible(boolean controlsVisible) {
        this.controlsVisible = controlsVisible;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setOnStickerEventListener(OnStickerEventListener listener) {
        this.onStickerEventListener = listener;
    }

    public void addSticker(StickerItem2 sticker) {
        // Fit within a third of the view, centred; each further sticker steps down and right by a
        // 24th of the view, so nine in a row stay apart and inside it.
        float scale = Math.min(1f, Math.min(getWidth() / 3f / sticker.getWidth(), getHeight() / 3f / sticker.getHeight()));
        // For a 900x600 view the step is 600 / 24 = 25 px, so the ninth sticker sits 8 * 25 = 200
        // px off and the tenth wraps back to offset 0.
        float offset = stickers.size() % 9 * Math.min(getWidth(), getHeight()) / 24f;
        // setScale replaces whatever the matrix held, and the translation is applied after it, in
        // view pixels.
        sticker.matrix.setScale(scale, scale);
        // A 600x300 sticker in a 900x600 view gets scale min(1, 300/600, 200/300) = 0.5, which
        // makes it 300x150; as the first sticker it sits at (300, 225).
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2 + offset,
                (getHeight() - sticker.getHeight() * scale) / 2 + offset);
        stickers.add(sticker);
        // The listener is optional; without one, stickers are still added and drawn.
        if (onStickerEventListener != null) {
            onStickerEventListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the stickers cover the photo's image views.
        super.dispatchDraw(canvas);
        for (StickerItem2 sticker : stickers) {
            // save and restore keep one sticker's matrix from carrying over to the next.
            canvas.save();
            canvas.concat(sticker.matrix);
            sticker.draw(canvas);
            canvas.restore();
        }
    }
}
