/*
 * Drives the eraser and apply-effect screens under Robolectric. eraseAndApply builds the shared
 * starting point: a 100x80 two-colour photo with a stroke erased at its centre, Done pressed and
 * the OK result fed back. It then starts the apply-effect screen with the eraser's intent and runs
 * the main looper until it is idle. The tests check what that screen composes and hands to the
 * editor, how its thumbnail tabs change the picture, and that both trim helpers cut transparent
 * margins. Colours are compared through single pixels.
 */
package braberex.shimmerphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import braberex.shimmerphotoeditor.EDITOR_activities.EDITOR_ApplyEffectActivity;
import braberex.shimmerphotoeditor.EDITOR_activities.EDITOR_EraserActivity;
import braberex.shimmerphotoeditor.EDITOR_activities.EDITOR_ImageEditingActivity;
import braberex.shimmerphotoeditor.EDITOR_activities.EDITOR_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EraseAndApplyEffectTest {
    /**
     * Works only while the view holds a BitmapDrawable, as the cast requires.
     */
    private static int shownPixel(ImageView view, int x, int y) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y);
    }

    /**
     * Uses a resource's top-left pixel as the colour expected at the probed spots.
     */
    private static int color(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(org.robolectric.RuntimeEnvironment.getApplication().getResources(), resId);
        return bitmap.getPixel(0, 0);
    }

    /**
     * Erases a stroke through the middle of a 100x80 photo and opens the apply-effect screen.
     */
    private EDITOR_ApplyEffectActivity eraseAndApply() {
        Bitmap photo = TestPhotos.photo(100, 80);
        EDITOR_MainActivity.selectedBitmap = photo;
        EDITOR_EraserActivity eraser = Robolectric.setupActivity(EDITOR_EraserActivity.class);
        ImageView image = eraser.imageView;
        // Both events share one timestamp; erase uses only their position.
        long now = SystemClock.uptimeMillis();
        // The view's centre, which the assertion below expects to land on the photo's (50, 40).
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, image.getWidth() / 2f, image.getHeight() / 2f, 0));
        // A move 5 px to the right; every event erases, not only the down event.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, image.getWidth() / 2f + 5, image.getHeight() / 2f, 0));
        // The screen shows the erased spot as transparent.
        assertEquals(Color.TRANSPARENT, shownPixel(image, 50, 40));
        // A corner far from the stroke keeps the photo's left colour.
        assertEquals(TestPhotos.LEFT, shownPixel(image, 0, 0));

        eraser.findViewById(R.id.btn_eraser_done).performClick();
        // editBitmap is the original picture object, untouched by the erasing.
        assertSame(photo, EDITOR_EraserActivity.editBitmap);
        // The strokes layer is opaque where erased and transparent everywhere else.
        assertEquals(255, Color.alpha(EDITOR_EraserActivity.resultBitmap.getPixel(50, 40)));
        assertEquals(0, Color.alpha(EDITOR_EraserActivity.resultBitmap.getPixel(0, 0)));
        // The eraser starts the apply screen for a result, so the request is read from the
        // started-for-result queue.
        ShadowActivity.IntentForResult next = shadowOf(eraser).getNextStartedActivityForResult();
        assertEquals(EDITOR_ApplyEffectActivity.class.getName(), next.intent.getComponent().getClassName());

        // An OK result from the apply-effect screen is passed back, and the eraser closes.
        shadowOf(eraser).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
        assertTrue(eraser.isFinishing());
        // Created from the eraser's intent; running the looper until idle lets work the screen
        // posts on creation finish before the checks.
        EDITOR_ApplyEffectActivity activity = Robolectric.buildActivity(EDITOR_ApplyEffectActivity.class, next.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void erasedSpotShowsTheNewBackgroundAndDoneOpensTheEditor() throws Exception {
        EDITOR_ApplyEffectActivity activity = eraseAndApply();
        // The background the screen starts with, as the assertions below expect.
        int background = color(R.mipmap.editor_shimmer_1);
        Bitmap shown = activity.captureLayout(activity.overlayImageLayout);
        // The erased centre shows the new background, while the corners keep the photo's two
        // halves.
        assertEquals(background, shown.getPixel(50, 40));
        assertEquals(TestPhotos.LEFT, shown.getPixel(5, 5));
        assertEquals(TestPhotos.RIGHT, shown.getPixel(95, 75));

        // The slider sets how strongly the background shows through the erased spot.
        activity.alphaSeekBar.setProgress(0);
        // At alpha 0 the overlay disappears, so (49, 40), inside the stroke but in the left half,
        // shows the photo's LEFT colour again.
        assertEquals(0, activity.overlayImageView.getImageAlpha());
        assertEquals(TestPhotos.LEFT, activity.captureLayout(activity.overlayImageLayout).getPixel(49, 40));
        // Back to full strength before Done, so the captured picture shows the background.
        activity.alphaSeekBar.setProgress(255);

        // Done draws the layout on the UI thread; only the trim runs on the worker thread.
        boolean[] drawnOffMainThread = {false};
        // A probe added first, below the other children, records whether any of the layout's
        // drawing happens off the main thread.
        View probe = new View(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                // OR-ing the flag means a single draw off the main thread is enough to fail the
                // check.
                drawnOffMainThread[0] |= Looper.myLooper() != Looper.getMainLooper();
            }
        };
        activity.overlayImageLayout.addView(probe, 0, new ViewGroup.LayoutParams(100, 80));
        // Laid out by hand so it has a size and is drawn when the layout is captured.
        probe.layout(0, 0, 100, 80);
        activity.findViewById(R.id.effect_overlay_done).performClick();
        // Runs the looper until the worker's result has started the editor.
        TestPhotos.idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EDITOR_ImageEditingActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(123, editor.requestCode);
        assertFalse(drawnOffMainThread[0]);
        // The apply screen's captured picture becomes the shared picture the editor works on.
        assertSame(EDITOR_ApplyEffectActivity.capturedBitmap, EDITOR_MainActivity.selectedBitmap);
        // Nothing at the edges is transparent, so trimming keeps the full 100x80.
        assertEquals(100, EDITOR_MainActivity.selectedBitmap.getWidth());
        assertEquals(80, EDITOR_MainActivity.selectedBitmap.getHeight());
        assertEquals(background, EDITOR_MainActivity.selectedBitmap.getPixel(50, 40));

        // An OK result from the editor closes the apply screen as well.
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backgroundAndBlendThumbnailsChangeThePicture() {
        EDITOR_ApplyEffectActivity activity = eraseAndApply();
        ViewGroup thumbnails = activity.effectListLayout;
        // The starting tab shows 54 thumbnail cells.
        assertEquals(54, thumbnails.getChildCount());

        // Each tab shows the one set of thumbnails, however often it is tapped.
        activity.findViewById(R.id.ll_1).performClick();
        // Tapping the same tab again must not add a second set, so the count stays at 54.
        activity.findViewById(R.id.ll_1).performClick();
        assertEquals(54, thumbnails.getChildCount());
        ((ViewGroup) thumbnails.getChildAt(4)).getChildAt(0).performClick();
        // Each thumbnail is a container whose first child takes the tap; index 4 picks
        // editor_effect_5, which fills the erased spot.
        assertEquals(color(R.mipmap.editor_effect_5), shownPixel(activity.overlayImageView, 50, 40));
        // The overlay keeps the erased-area mask, so outside the stroke it stays transparent.
        assertEquals(0, Color.alpha(shownPixel(activity.overlayImageView, 5, 5)));

        // Kept to check that picking a blend makes a new bitmap instead of changing this one.
        Bitmap before = activity.blendedBitmap;
        activity.findViewById(R.id.ll_2).performClick();
        // The second tab switches effectMode to 2 and still shows 54 thumbnails.
        assertEquals(2, activity.effectMode);
        assertEquals(54, thumbnails.getChildCount());
        ((ViewGroup) thumbnails.getChildAt(9)).getChildAt(0).performClick();
        // Index 9 picks editor_effect_10 and must replace blendedBitmap with a new object.
        assertNotSame(before, activity.blendedBitmap);
        // The blend shows the chosen image where the subject was kept.
        assertEquals(color(R.mipmap.editor_effect_10), shownPixel(activity.originalImageView, 5, 5));
        // In blend mode the overlay shows eraserCutout itself, not a copy of it.
        assertSame(EDITOR_ApplyEffectActivity.eraserCutout, ((BitmapDrawable) activity.overlayImageView.getDrawable()).getBitmap());
    }

    @Test
    public void trimsCutTransparentMarginsAndKeepContentAtTheEdges() {
        // 10x8 and transparent except for a 5x3 red block from (2, 1) to (6, 3).
        Bitmap framed = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
        for (int x = 2; x < 7; x++) {
            for (int y = 1; y < 4; y++) {
                framed.setPixel(x, y, Color.RED);
            }
        }
        Bitmap full = TestPhotos.photo(10, 8);
        // Both trim helpers must agree and cut the frame down to the block's bounds, 5 wide and 3
        // high.
        for (Bitmap trimmed : new Bitmap[]{EDITOR_ApplyEffectActivity.trimTransparentEdges(framed), EDITOR_ImageEditingActivity.cropTransparentEdges(framed)}) {
            assertEquals(5, trimmed.getWidth());
            assertEquals(3, trimmed.getHeight());
        }
        // A fully opaque photo loses nothing, and its bottom-right pixel survives, so the scan
        // reaches the last row and column.
        for (Bitmap trimmed : new Bitmap[]{EDITOR_ApplyEffectActivity.trimTransparentEdges(full), EDITOR_ImageEditingActivity.cropTransparentEdges(full)}) {
            assertEquals(10, trimmed.getWidth());
            assertEquals(8, trimmed.getHeight());
            assertEquals(TestPhotos.RIGHT, trimmed.getPixel(9, 7));
        }
    }
}
