/*
 * Renders the main screen at a fixed 360x640 dp xhdpi size and writes it to a PNG to look at; it
 * asserts nothing.
 */
package braberex.shimmerphotoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import braberex.shimmerphotoeditor.EDITOR_activities.EDITOR_MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app under Robolectric and writes its first screen to target/main-screen.png:
 * mvn test -Dtest=ShowMainScreen
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowMainScreen {
    @Test
    public void show() throws Exception {
        View screen = Robolectric.setupActivity(EDITOR_MainActivity.class).getWindow().getDecorView();
        // The decor view has been laid out by setupActivity, so its size sets the bitmap's size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the write throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
