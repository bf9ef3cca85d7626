/*
 * Runs the crop screen under Robolectric on a two-coloured test photo, which open places in
 * EDITOR_MainActivity.selectedBitmap before starting the activity. cropWith taps the given buttons
 * in order, then Done, checks the OK result and that the screen is finishing, and returns the crop
 * read back from selectedBitmap. The LEFT and RIGHT colours meet at the photo's middle column, so
 * single pixels show which part of the photo a crop came from.
 */
package braberex.shimmerphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;

import braberex.shimmerphotoeditor.EDITOR_activities.EDITOR_CropActivity;
import braberex.shimmerphotoeditor.EDITOR_activities.EDITOR_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropTest {
    private EDITOR_CropActivity open(int width, int height) {
        EDITOR_MainActivity.selectedBitmap = TestPhotos.photo(width, height);
        return Robolectric.setupActivity(EDITOR_CropActivity.class);
    }

    private Bitmap cropWith(EDITOR_CropActivity activity, int... buttons) {
        for (int button : buttons) {
            activity.findViewById(button).performClick();
        }
        activity.findViewById(R.id.buttonDone).performClick();
        // Done must report RESULT_OK and finish, which is what EDITOR_MainActivity waits for
        // before opening the next screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        return EDITOR_MainActivity.selectedBitmap;
    }

    @Test
    public void doneHandsBackTheCropOfTheChosenRatioAndRotation() {
        // For 16:9 on a 400x300 photo the width limits, so the height is 400 * 9 / 16 = 225.
        Bitmap crop = cropWith(open(400, 300), R.id.lll_16_9);
        assertEquals(400, crop.getWidth());
        assertEquals(225, crop.getHeight());

        // Turned clockwise, the left (red) half of the photo comes on top; 1:1 then keeps 300x300.
        crop = cropWith(open(400, 300), R.id.lll_16_9, R.id.buttonRotateRight, R.id.lll_1_1);
        // After a right turn the photo is 300x400, so 1:1 keeps the full 300 width; near the top
        // and bottom rows of column 150 the two halves show.
        assertEquals(300, crop.getWidth());
        assertEquals(300, crop.getHeight());
        assertEquals(TestPhotos.LEFT, crop.getPixel(150, 10));
        assertEquals(TestPhotos.RIGHT, crop.getPixel(150, 290));
    }

    @Test
    public void eachRatioFramesTheLargestCentredRectangle() {
        // Each case gives the ratio button, the expected width and the expected height for a
        // 400x300 photo. Sizes round down: 6:4 gives 266.67 and so 266, and 9:16 gives 168.75 and
        // so 168. Free and Original keep the whole photo, and 4:3 matches it exactly.
        int[][] cases = {
                {R.id.lll_free, 400, 300}, {R.id.lll_Original, 400, 300}, {R.id.lll_1_1, 300, 300},
                {R.id.lll_3_4, 225, 300}, {R.id.lll_4_3, 400, 300}, {R.id.lll_4_6, 200, 300},
                {R.id.lll_6_4, 400, 266}, {R.id.lll_9_16, 168, 300}, {R.id.lll_16_9, 400, 225}};
        for (int[] c : cases) {
            Bitmap crop = cropWith(open(400, 300), c[0]);
            assertEquals(c[1], crop.getWidth());
            assertEquals(c[2], crop.getHeight());
            // The frame is centred: the photo's middle column lies (400 - width) / 2 in from its left.
            int middle = 200 - (400 - c[1]) / 2;
            // For 3:4 at 225 wide the frame starts 175 / 2 = 87 px in, so the colour changes
            // between columns 112 and 113.
            assertEquals(TestPhotos.LEFT, crop.getPixel(middle - 1, 0));
            assertEquals(TestPhotos.RIGHT, crop.getPixel(middle, 0));
        }
    }

    @Test
    public void rotateLeftTurnsCounterClockwise() {
        // A left turn gives 300x400 and brings the left half to the bottom, so a pixel near the
        // last row is LEFT.
        Bitmap crop = cropWith(open(400, 300), R.id.buttonRotateLeft);
        assertEquals(300, crop.getWidth());
        assertEquals(400, crop.getHeight());
        assertEquals(TestPhotos.LEFT, crop.getPixel(150, 390));
    }

    @Test
    public void cancelKeepsThePictureAndBackClearsEraserMode() {
        // Cancel after picking a ratio must finish with RESULT_CANCELED and leave the very same
        // bitmap in selectedBitmap.
        EDITOR_CropActivity activity = open(400, 300);
        Bitmap picture = EDITOR_MainActivity.selectedBitmap;
        activity.findViewById(R.id.lll_1_1).performClick();
        activity.findViewById(R.id.buttonCancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertSame(picture, EDITOR_MainActivity.selectedBitmap);

        // Cancel leaves eraserMode as it was; the back key resets it to false.
        EDITOR_MainActivity.eraserMode = true;
        activity = open(400, 300);
        activity.findViewById(R.id.buttonCancel).performClick();
        assertTrue(EDITOR_MainActivity.eraserMode);
        activity = open(400, 300);
        activity.onBackPressed();
        assertFalse(EDITOR_MainActivity.eraserMode);
    }
}
