/*
 * Drives the image editing screen under Robolectric and checks what its tools do to a flat-colour
 * photo and to a two-sided test photo. openEditor sets the main screen's static selectedBitmap and
 * eraserMode before the activity is built, so the editor starts from them. openEditor and save are
 * also used by ShareTest and StickerTest. Most checks read one pixel at the centre of whatever the
 * main view holds, so they rely on the photo being one colour everywhere. The static fields
 * outlive a test, so each test sets them itself, and the eraser test puts eraserMode back
 * afterwards.
 */
package braberex.shimmerphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import braberex.shimmerphotoeditor.EDITOR_activities.EDITOR_ImageEditingActivity;
import braberex.shimmerphotoeditor.EDITOR_activities.EDITOR_MainActivity;
import braberex.shimmerphotoeditor.EDITOR_activities.EDITOR_ShareActivity;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BitmapEffects;
import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class ImageEditingTest {
    /**
     * Every channel is below 128, so the effects never clip at 255: contrast at 2 doubles it to
     * (200, 100, 40), and brightness then adds 40 to give (240, 140, 80).
     */
    public static final int PHOTO = Color.rgb(100, 50, 20);

    /**
     * Opens the editor on a plain 60x40 photo.
     */
    public static EDITOR_ImageEditingActivity openEditor() {
        // 60x40 makes (30, 20) the centre that shown reads.
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        EDITOR_MainActivity.selectedBitmap = photo;
        EDITOR_MainActivity.eraserMode = false;
        EDITOR_ImageEditingActivity activity = Robolectric.setupActivity(EDITOR_ImageEditingActivity.class);
        // Runs work that the editor posted while starting, so the views hold their pictures before
        // any check.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads the centre of the bitmap behind the view and fails on the cast if the drawable is not
     * a BitmapDrawable. A colour filter on the view is not in this bitmap, which is why the
     * brightness check uses captureView instead.
     */
    private static int shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(30, 20);
    }

    /**
     * Saves the picture with the storage permission granted; returns the share screen's intent.
     */
    public static Intent save(EDITOR_ImageEditingActivity activity) {
        // The grant must come first; without it the click asks for the permission and saves
        // nothing, as saveWritesANumberedJpegAndOpensShare shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.lin_save).performClick();
        // Three seconds covers the ad dialog on a first save, which closes within that time before
        // the share screen starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The editor starts the share screen for a result, and the test expects request code 2.
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EDITOR_ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(2, share.requestCode);
        return share.intent;
    }

    @Test
    public void slidersChangeTheShownPicture() {
        EDITOR_ImageEditingActivity activity = openEditor();
        ImageView main = activity.mainImageView;

        activity.findViewById(R.id.ll_sat).performClick();
        // The bar starts at the unchanged picture (256 of 512), so a first small move barely
        // changes it.
        activity.sb_sat.setProgress(activity.sb_sat.getProgress() - 1);
        // A tolerance of 2 allows for rounding in the colour matrix after the one-step move.
        assertEquals(Color.red(PHOTO), Color.red(shown(main)), 2);
        // Progress 0 removes all colour, so the three channels come out equal.
        activity.sb_sat.setProgress(0);
        int grey = shown(main);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));

        // The expected value is the original photo doubled, not the grey one, so the zero
        // saturation set just above does not carry into the contrast result.
        activity.sb_con.setProgress(2);
        assertEquals(Color.rgb(200, 100, 40), shown(main));

        // Brightness is a filter on the view: progress 100 adds 40 to each channel as drawn.
        activity.sb_bright.setProgress(100);
        // captureView draws the view itself, filter included; shown would still see the unfiltered
        // bitmap.
        Bitmap drawn = activity.captureView(main);
        assertEquals(Color.rgb(240, 140, 80), drawn.getPixel(main.getWidth() / 2, main.getHeight() / 2));
    }

    @Test
    public void overlayShowsWithItsOpacityAndBlurs() {
        EDITOR_ImageEditingActivity activity = openEditor();
        activity.findViewById(R.id.ll_overlay_bottom).performClick();
        // Position 3 picks an overlay, which the adapter records in selected and both overlay
        // views then show.
        activity.hlvbottomoverlay.performItemClick(null, 3, 3);
        assertEquals(3, activity.adp.selected);
        assertNotNull(activity.overlayImageView2.getDrawable());
        assertNotNull(activity.overlayBitmap);

        activity.sb_opacity.setProgress(40);
        // Progress 40 of the opacity bar becomes alpha 0.4 on both overlay views.
        assertEquals(0.4f, activity.overlayImageView2.getAlpha(), 0.001f);
        assertEquals(0.4f, activity.overlayImageView.getAlpha(), 0.001f);

        activity.sb_blur.setProgress(5);
        assertEquals(5, activity.blurRadius);
        // The blurred copy is shown while overlayBitmap keeps the unblurred one, so later radius
        // changes start again from the original.
        Bitmap blurred = ((BitmapDrawable) activity.overlayImageView.getDrawable()).getBitmap();
        assertNotSame(activity.overlayBitmap, blurred);
        assertEquals(activity.overlayBitmap.getWidth(), blurred.getWidth());

        // The first item takes the overlay away.
        activity.hlvbottomoverlay.performItemClick(null, 0, 0);
        assertNull(activity.overlayImageView2.getDrawable());
    }

    @Test
    public void blurSpreadsAcrossAnEdgeByItsRadiusAndLeavesTheInput() {
        // The assertions treat column 19 as still the left colour in the input and a blue value
        // above 40 as a sign that the right side has mixed in.
        Bitmap edge = TestPhotos.photo(40, 10);
        Bitmap small = BitmapEffects.applyEffect(RuntimeEnvironment.getApplication(), edge, 1);
        Bitmap large = BitmapEffects.applyEffect(RuntimeEnvironment.getApplication(), edge, 6);
        // The input still has its left colour after both calls, so applyEffect returns a new
        // bitmap and leaves its argument as it was.
        assertEquals(TestPhotos.LEFT, edge.getPixel(19, 5));
        assertEquals(40, large.getWidth());
        // Far from the edge the colour stays; next to it, the two sides mix, more so with a larger radius.
        assertEquals(TestPhotos.LEFT, small.getPixel(2, 5));
        assertTrue(Color.blue(small.getPixel(19, 5)) > 40);
        // Column 16 lies 3 pixels from column 19: radius 1 does not reach it, radius 6 does.
        assertEquals(TestPhotos.LEFT, small.getPixel(16, 5));
        assertTrue(Color.blue(large.getPixel(16, 5)) > 40);
    }

    @Test
    public void eraserModeHidesShimmerAndBlursThePicture() {
        // openEditor would force eraserMode to false, so the statics are set here directly.
        EDITOR_MainActivity.selectedBitmap = TestPhotos.photo(60, 40);
        EDITOR_MainActivity.eraserMode = true;
        EDITOR_ImageEditingActivity activity = Robolectric.setupActivity(EDITOR_ImageEditingActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_shimmer).getVisibility());
        // In eraser mode the blur bar acts on the main picture rather than an overlay.
        activity.sb_blur.setProgress(4);
        Bitmap blurred = ((BitmapDrawable) activity.mainImageView.getDrawable()).getBitmap();
        assertTrue(Color.blue(blurred.getPixel(29, 20)) > 40);
        // Put back so tests that build the editor without openEditor start in editor mode.
        EDITOR_MainActivity.eraserMode = false;
    }

    @Test
    public void shimmerToolTurnsThePictureIntoASketch() throws Exception {
        EDITOR_ImageEditingActivity activity = openEditor();
        // sourceBitmap is static, so the reference is kept before the tool runs to show that it
        // was replaced.
        Bitmap before = EDITOR_ImageEditingActivity.sourceBitmap;
        activity.findViewById(R.id.ll_shimmer).performClick();
        // The sketch is made while a dialog is showing; the test waits until that dialog has
        // closed.
        TestPhotos.idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(before, EDITOR_ImageEditingActivity.sourceBitmap);
        // A flat area has no edges, so the sketch leaves it white (as near as 16-bit grey allows).
        int sketch = shown(activity.mainImageView);
        assertTrue(Color.red(sketch) > 245 && Color.green(sketch) > 245 && Color.blue(sketch) > 245);
    }

    @Test
    public void saveWritesANumberedJpegAndOpensShare() {
        EDITOR_ImageEditingActivity activity = openEditor();
        // Saved files go into a folder named after the app under external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));

        // Without the permission it is asked for, and nothing is written.
        activity.findViewById(R.id.lin_save).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Without the grant the click also starts an activity for result with request code 5.
        assertEquals(5, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertFalse(new File(folder, "DSLR_Camera_Effect_1.jpeg").exists());

        // The first save waits for the interstitial behind the ad dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.lin_save).performClick();
        // On a first save the editor keeps the ad dialog in alertDialogHelper and starts nothing
        // until it closes.
        AlertDialog adDialog = activity.alertDialogHelper;
        assertTrue(adDialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(adDialog.isShowing());
        assertEquals(EDITOR_ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        File first = new File(folder, "DSLR_Camera_Effect_1.jpeg");
        assertTrue(first.length() > 0);
        assertEquals(first.getAbsolutePath(), EDITOR_ImageEditingActivity.savedImagePath);
        // fileCount now holds 1, which is why the next save writes file number 2.
        assertEquals(1, PrefsHelper.getInt(activity, "fileCount", 0));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast asks the media scanner to index the file just written.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(first.getAbsolutePath(), scan.getData().getPath());

        // A later save goes straight to the share screen.
        activity.findViewById(R.id.lin_save).performClick();
        assertEquals(EDITOR_ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(new File(folder, "DSLR_Camera_Effect_2.jpeg").exists());

        // The share screen's OK closes the editor.
        shadowOf(activity).receiveResult(new Intent(activity, EDITOR_ShareActivity.class), android.app.Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }
}
