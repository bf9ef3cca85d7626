/*
 * Robolectric tests of the editor's text tool. The first test opens the editor via
 * ImageEditingTest.openEditor and drives one text dialog through size, alignment, flip, colour,
 * font and Done, so every assertion depends on the clicks before it. The second test builds a
 * TextSticker directly and checks how its measured width and height follow its text and size.
 */
package braberex.shimmerphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import braberex.shimmerphotoeditor.EDITOR_activities.EDITOR_ImageEditingActivity;
import braberex.shimmerphotoeditor.EDITOR_widget.EDITOR_HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.TextSticker;

@RunWith(RobolectricTestRunner.class)
public class TextToolTest {
    @Test
    public void doneAddsATextStickerWithTheChosenTextColourAndFont() {
        EDITOR_ImageEditingActivity activity = ImageEditingTest.openEditor();
        activity.findViewById(R.id.ll_text_main).performClick();
        assertTrue(activity.dialog.isShowing());
        TextView header = (TextView) activity.dialog.findViewById(R.id.tv_text);
        activity.edittext.setText("Hello");
        activity.seekBar.setProgress(40);
        // Progress is expected to be applied as a size in sp, so progress 40 times scaledDensity
        // gives the pixel size the EditText reports.
        assertEquals(40 * activity.getResources().getDisplayMetrics().scaledDensity, activity.edittext.getTextSize(), 0.01f);

        // Alignment cycles centre, right, left, centre.
        View align = activity.dialog.findViewById(R.id.iv_align);
        // There is one entry per click, and masking with HORIZONTAL_GRAVITY_MASK drops any
        // vertical bits before comparing.
        int[] gravities = {Gravity.RIGHT, Gravity.LEFT, Gravity.CENTER_HORIZONTAL};
        for (int gravity : gravities) {
            align.performClick();
            assertEquals(gravity, activity.edittext.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
        // The control toggles scaleX between -1 and 1, so a second click undoes the first.
        activity.dialog.findViewById(R.id.iv_flip_vert).performClick();
        assertEquals(-1f, activity.edittext.getScaleX(), 0f);
        activity.dialog.findViewById(R.id.iv_flip_vert).performClick();
        assertEquals(1f, activity.edittext.getScaleX(), 0f);

        // A swatch sets the colour; the first one opens the colour picker.
        activity.dialog.findViewById(R.id.iv_text_color).performClick();
        EDITOR_HorizontalListView colours = (EDITOR_HorizontalListView) activity.dialog.findViewById(R.id.text_picker);
        assertEquals(View.VISIBLE, colours.getVisibility());
        assertEquals("Color", header.getText().toString());
        // The picker comes from the stub ColorPickerDialog, so ShadowAlertDialog reports it as the
        // latest AlertDialog.
        colours.performItemClick(null, 0, 0);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.isShowing());
        // The stub sets its swatch row as the dialog's custom view, with the initial colour at
        // index 0 and evenly spaced hues after it, so child 5 is a hue.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        swatches.getChildAt(5).performClick();
        // The positive button reports the last tapped swatch, so the tap on child 5 must come
        // first.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click posted to the main looper before the colour is read back.
        ShadowLooper.idleMainLooper();
        // The expected colour is read from the swatch itself, so the test does not depend on how
        // the stub computes hues.
        int picked = ((ColorDrawable) swatches.getChildAt(5).getBackground()).getColor();
        assertEquals(picked, EDITOR_ImageEditingActivity.textColor);
        assertEquals(picked, activity.edittext.getCurrentTextColor());

        int red = activity.getResources().getInteger(R.integer.c3);
        // The test expects list position 1 to apply the colour stored in R.integer.c3, replacing
        // the picked one.
        colours.performItemClick(null, 1, 1);
        assertEquals(red, EDITOR_ImageEditingActivity.textColor);

        // Close on the colour row only collapses it.
        activity.dialog.findViewById(R.id.ll_closedialog).performClick();
        assertEquals(View.GONE, colours.getVisibility());
        assertEquals("Text", header.getText().toString());
        assertTrue(activity.dialog.isShowing());

        // The font is captured first, so the check below proves that the font click changed it.
        Typeface before = EDITOR_ImageEditingActivity.typeface;
        activity.dialog.findViewById(R.id.iv_font).performClick();
        EDITOR_HorizontalListView fonts = (EDITOR_HorizontalListView) activity.dialog.findViewById(R.id.hlv_font);
        assertEquals(View.VISIBLE, fonts.getVisibility());
        assertEquals(activity.fonts.length, fonts.getAdapter().getCount());
        fonts.performItemClick(null, 2, 2);
        Typeface chosen = EDITOR_ImageEditingActivity.typeface;
        assertNotSame(before, chosen);
        assertSame(chosen, activity.edittext.getTypeface());

        // Done closes the dialog and adds one sticker, whose colour is c3 because position 1 was
        // chosen after the picker.
        activity.dialog.findViewById(R.id.ll_donedialog).performClick();
        assertFalse(activity.dialog.isShowing());
        assertEquals(1, activity.stickerView.stickers.size());
        TextSticker sticker = (TextSticker) activity.stickerView.stickers.get(0);
        assertEquals("Hello", sticker.text);
        assertEquals(red, sticker.paint.getColor());
        assertSame(chosen, sticker.paint.getTypeface());
    }

    @Test
    public void textStickerSizeFollowsItsTextAndSize() {
        EDITOR_ImageEditingActivity activity = ImageEditingTest.openEditor();
        TextSticker sticker = new TextSticker(activity);
        sticker.setText("Hi");
        sticker.setTextSize(20);
        int width = sticker.getWidth();
        int height = sticker.getHeight();
        sticker.setText("Hi there");
        // After setText the sticker is refreshed before it is measured, while after setTextSize
        // below the height is read with no refresh.
        sticker.refresh();
        assertTrue(sticker.getWidth() > width);
        // Longer text widens the sticker but is expected to leave its height unchanged.
        assertEquals(height, sticker.getHeight());
        sticker.setTextSize(40);
        assertTrue(sticker.getHeight() > height);
    }
}
