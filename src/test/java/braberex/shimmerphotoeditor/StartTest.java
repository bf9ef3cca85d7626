/*
 * Checks start-up: the application class, the two mode buttons, the path from a picked photo
 * through cropping to the editor or the eraser, the scaling of large photos and a cancelled pick.
 * pickAndCrop runs the whole path for one button and returns the class started after the crop, so
 * one helper covers both modes.
 */
package braberex.shimmerphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Button;

import braberex.shimmerphotoeditor.EDITOR_activities.EDITOR_CropActivity;
import braberex.shimmerphotoeditor.EDITOR_activities.EDITOR_EraserActivity;
import braberex.shimmerphotoeditor.EDITOR_activities.EDITOR_ImageEditingActivity;
import braberex.shimmerphotoeditor.EDITOR_activities.EDITOR_MainActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void applicationStartsAndMainScreenShowsBothModes() {
        // The application object must be the app's own class from the manifest.
        assertTrue(RuntimeEnvironment.getApplication() instanceof EDITOR_YourApplication);
        EDITOR_MainActivity activity = Robolectric.setupActivity(EDITOR_MainActivity.class);
        assertEquals("Photo Editor", ((Button) activity.findViewById(R.id.btn_photo_editor)).getText().toString());
        assertEquals("Background Eraser", ((Button) activity.findViewById(R.id.btn_background_eraser)).getText().toString());
    }

    @Test
    public void pickedPhotoGoesThroughCropToTheEditorOrTheEraser() {
        assertEquals(EDITOR_ImageEditingActivity.class.getName(), pickAndCrop(R.id.btn_photo_editor));
        assertEquals(EDITOR_EraserActivity.class.getName(), pickAndCrop(R.id.btn_background_eraser));
    }

    private String pickAndCrop(int button) {
        // Each call starts a fresh main screen, so the two modes do not share state.
        EDITOR_MainActivity activity = Robolectric.setupActivity(EDITOR_MainActivity.class);
        ShadowActivity screen = shadowOf(activity);
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // A photo larger than the screen is scaled down to fit it, keeping its proportions.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 1:4 photo taller than the screen is scaled to the screen's height; on a screen 800 px
        // high it becomes 200 by 800, and the tolerance of 1 allows for rounding.
        TestPhotos.photo(1000, 4000).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A URI per button keeps the two registered streams apart.
        Uri uri = Uri.parse("content://photos/" + button);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Hands back the URI as if a gallery app had returned it.
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Bitmap picked = EDITOR_MainActivity.selectedBitmap;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals(screenHeight, picked.getHeight());
        assertEquals(screenHeight / 4, picked.getWidth(), 1);

        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals(EDITOR_CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Cleared so that the cancelled result below is seen to start nothing new.
        screen.clearNextStartedActivities();
        screen.receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertNull(screen.getNextStartedActivity());
        // Only RESULT_OK from the crop screen moves on to the chosen mode's screen.
        screen.receiveResult(crop.intent, Activity.RESULT_OK, null);
        return screen.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void smallPhotoKeepsItsSizeAndACancelledPickGoesNowhere() {
        EDITOR_MainActivity activity = Robolectric.setupActivity(EDITOR_MainActivity.class);
        Bitmap small = TestPhotos.photo(30, 20);
        // A photo that already fits is returned as the same object, not a scaled copy.
        assertSame(small, activity.fitToScreen(small));

        activity.findViewById(R.id.btn_photo_editor).performClick();
        ShadowActivity screen = shadowOf(activity);
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        screen.clearNextStartedActivities();
        screen.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(screen.getNextStartedActivity());
        // Pressing the editor button leaves eraserMode false even when the pick is cancelled.
        assertFalse(EDITOR_MainActivity.eraserMode);
    }
}
