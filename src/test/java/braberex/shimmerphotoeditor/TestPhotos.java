/*
 * Builds a bitmap with two known colour halves, and a wait that polls a condition while idling
 * Robolectric's main looper, so results that other threads post to the main thread are delivered
 * before assertions run.
 */
package braberex.shimmerphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Pictures the tests make, and a wait for work that the app runs on other threads.
 */
public class TestPhotos {
    public static final int LEFT = Color.rgb(200, 40, 40);
    public static final int RIGHT = Color.rgb(40, 40, 200);

    /**
     * A photo whose left half is red and right half blue.
     */
    public static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Columns with x below width/2 get LEFT, so with width 5 that is columns 0 and 1
                // and RIGHT takes the odd column.
                bitmap.setPixel(x, y, x < width / 2 ? LEFT : RIGHT);
            }
        }
        return bitmap;
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before every 50 ms sleep, so one that already holds returns
        // without sleeping, and 200 rounds make the ten seconds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
