/*
 * Checks the share screen that opens after a real save: it shows the saved path and picture, sends
 * the file to four apps only when the package manager can resolve them, and offers a system
 * chooser for any other app. shareAfterSave runs the save from ImageEditingTest and starts the
 * share screen with the intent the editor produced, so savedImagePath names a file that exists.
 * Every send is checked as a content URI with a read grant whose bytes match the file on disk.
 */
package braberex.shimmerphotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import braberex.shimmerphotoeditor.EDITOR_activities.EDITOR_ImageEditingActivity;
import braberex.shimmerphotoeditor.EDITOR_activities.EDITOR_MainActivity;
import braberex.shimmerphotoeditor.EDITOR_activities.EDITOR_ShareActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Each row holds the button's view id name, the app's package and the toast expected while
     * that package is missing.
     */
    private static final String[][] TARGETS = {
            {"ll_facebook", "com.facebook.katana", "Facebook doesn't installed"},
            {"ll_whatsapp", "com.whatsapp", "WhatsApp doesn't installed"},
            {"ll_insta", "com.instagram.android", "Instagram doesn't installed"},
            {"ll_hike", "com.bsb.hike", "Hike doesn't installed"}};

    private static EDITOR_ShareActivity shareAfterSave() {
        Intent share = ImageEditingTest.save(ImageEditingTest.openEditor());
        // setup runs the share screen through create, start and resume with the editor's intent.
        return Robolectric.buildActivity(EDITOR_ShareActivity.class, share).setup().get();
    }

    /**
     * The picture goes out as a content URI of the app's provider, with a read grant, and that URI
     * reads the saved file.
     */
    private static void assertSharesTheSavedFile(Intent intent, String path) throws Exception {
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Masking the flags lets the intent carry other flags as well.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Reading through the app's own content resolver shows that the provider maps the URI back
        // to the saved file.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(new File(path).toPath()), in.readAllBytes());
        }
    }

    @Test
    public void showsTheSavedPictureAndSendsItToEachApp() throws Exception {
        EDITOR_ShareActivity activity = shareAfterSave();
        String path = EDITOR_ImageEditingActivity.savedImagePath;
        assertTrue(new File(path).exists());
        assertEquals("Image saved sucessfully to path:: " + path, ((TextView) activity.findViewById(R.id.path)).getText().toString());
        ImageView preview = (ImageView) activity.findViewById(R.id.iv_shareimg);
        // The preview is filled in later, so the test waits on the looper until it has a drawable.
        TestPhotos.idleUntil(() -> preview.getDrawable() != null);

        ShadowActivity screen = shadowOf(activity);
        // Clears what started earlier, so getNextStartedActivity sees only what these clicks
        // start.
        screen.clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String[] target : TARGETS) {
            // Ids are looked up by the names in TARGETS, so one loop covers all four buttons.
            int id = activity.getResources().getIdentifier(target[0], "id", activity.getPackageName());
            // Missing app: its toast, and nothing started.
            activity.findViewById(id).performClick();
            assertEquals(target[2], ShadowToast.getTextOfLatestToast());
            assertNull(screen.getNextStartedActivity());

            // Registering an activity with a SEND filter for images makes the package count as
            // installed and able to take the picture.
            ComponentName app = new ComponentName(target[1], target[1] + ".Share");
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
            activity.findViewById(id).performClick();
            Intent sent = screen.getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            // The send names the package, so only that app receives it.
            assertEquals(target[1], sent.getPackage());
            assertSharesTheSavedFile(sent, path);
        }
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        activity.findViewById(R.id.ll_more).performClick();
        Intent chooser = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser's inner intent names no package, leaving the choice of app to the user.
        assertNull(shared.getPackage());
        assertSharesTheSavedFile(shared, path);
    }

    @Test
    public void homeGoesBackToTheMainScreenAndBackCloses() {
        EDITOR_ShareActivity activity = shareAfterSave();
        activity.findViewById(R.id.ic_home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(EDITOR_MainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP returns to the main screen already on the stack instead of adding a new one
        // above it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(activity.isFinishing());

        // Started with no extras at all, the screen's back button still finishes it.
        activity = Robolectric.setupActivity(EDITOR_ShareActivity.class);
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
