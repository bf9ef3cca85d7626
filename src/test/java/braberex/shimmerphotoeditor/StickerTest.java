/*
 * Walks the sticker picker from the editor: opening it, choosing categories in its drawer,
 * selecting up to nine stickers across categories and placing them on the editor's sticker view.
 * StickerData keeps the categories and the selection in static fields, so the test clears them
 * first; otherwise a selection left from an earlier run would change the counts. settle stands in
 * for frames so that the drawer's open or closed state can be checked.
 */
package braberex.shimmerphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Looper;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import androidx.drawerlayout.widget.DrawerLayout;

import braberex.shimmerphotoeditor.EDITOR_activities.EDITOR_AddStickerActivity;
import braberex.shimmerphotoeditor.EDITOR_activities.EDITOR_ImageEditingActivity;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.StickerData;
import unnamed.StickerItem2;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    /**
     * Lets the drawer's slide run to its end. The test window is never drawn, so the steps that a
     * draw would take (computeScroll) are taken here.
     */
    private static void settle(DrawerLayout drawer) {
        // Sixty steps of 20 ms move the clock 1.2 s, with a computeScroll after each step.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void pickedStickersAreAddedToThePhoto() {
        // Clearing category1Stickers makes the picker build it again with nothing selected.
        StickerData.category1Stickers = null;
        StickerData.selectedStickers.clear();
        EDITOR_ImageEditingActivity editor = ImageEditingTest.openEditor();
        editor.findViewById(R.id.ll_sticker).performClick();
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(EDITOR_AddStickerActivity.class.getName(), open.intent.getComponent().getClassName());
        // The editor expects request code 123, and the result at the end is sent back with this
        // same intent.
        assertEquals(123, open.requestCode);

        EDITOR_AddStickerActivity picker = Robolectric.buildActivity(EDITOR_AddStickerActivity.class, open.intent).setup().get();
        DrawerLayout drawer = picker.drawerLayout;
        // The picker opens with its drawer already open.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // A category from the drawer fills the grid and closes the drawer.
        NavigationView navigation = (NavigationView) picker.findViewById(R.id.nav_view);
        picker.onNavigationItemSelected(navigation.getMenu().findItem(R.id.category2));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        GridView grid = picker.stickerGrid;
        assertSame(StickerData.category2Stickers, StickerData.currentStickers);
        // category2 holds two stickers, so the grid shows two items.
        assertEquals(2, grid.getAdapter().getCount());

        // Back with the drawer open only closes it.
        picker.findViewById(R.id.iv_Drawer_Open).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        picker.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(picker.isFinishing());

        TextView count = (TextView) picker.findViewById(R.id.tv_Stickers);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        assertEquals("2/9 Stickers Selected", count.getText().toString());
        // Clicking a selected sticker again deselects it, and the count falls from 2 to 1.
        grid.performItemClick(null, 1, 1);
        assertEquals("1/9 Stickers Selected", count.getText().toString());

        // A tenth selection is refused.
        picker.onNavigationItemSelected(navigation.getMenu().findItem(R.id.category1));
        // One sticker from category2 is still selected, so items 0 to 7 bring the count to 9, and
        // item 8 becomes the tenth selection, which is refused.
        for (int i = 0; i < 9; i++) {
            grid.performItemClick(null, i, i);
        }
        assertEquals("9/9 Stickers Selected", count.getText().toString());
        assertEquals("Can't select more then 9 stickers", ShadowToast.getTextOfLatestToast());
        assertFalse(StickerData.category1Stickers.get(8).isSelected());

        picker.findViewById(R.id.iv_Done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());

        // The editor adds the selected stickers when the picker's RESULT_OK comes back.
        shadowOf(editor).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertEquals(9, editor.stickerView.stickers.size());
        // Each sticker fits in the view, and no two sit at the same place.
        RectF previous = null;
        for (StickerItem2 sticker : editor.stickerView.stickers) {
            RectF bounds = new RectF(0, 0, sticker.getWidth(), sticker.getHeight());
            // Maps the sticker's own rectangle through its matrix into the view's coordinates.
            sticker.matrix.mapRect(bounds);
            assertTrue(bounds.left >= 0 && bounds.bottom <= editor.stickerView.getHeight() && bounds.right <= editor.stickerView.getWidth());
            // Each sticker is compared only with the one before it; the first comparison, against
            // null, is always false.
            assertFalse(bounds.equals(previous));
            previous = bounds;
        }
    }
}
