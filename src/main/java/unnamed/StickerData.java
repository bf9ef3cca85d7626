/*
 * Process-wide store for the sticker picker. init builds the six category lists once, loadCategory
 * points currentStickers at one of them, and selectedStickers collects the picks. Because the
 * StickerItem objects are built only once, each keeps its selected flag until something clears it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import braberex.shimmerphotoeditor.R;

/**
 * The stickers of the six categories, the category shown and the stickers picked. They live as
 * long as the process, so selections stay across openings of the picker.
 */
public class StickerData {
    public static List<StickerItem> category1Stickers;
    public static List<StickerItem> category2Stickers;
    public static List<StickerItem> category3Stickers;
    public static List<StickerItem> category4Stickers;
    public static List<StickerItem> category5Stickers;
    public static List<StickerItem> category6Stickers;
    /**
     * Starts empty, so a grid bound before loadCategory shows nothing; afterwards this field is
     * the category's own list, not a copy.
     */
    public static List<StickerItem> currentStickers = new ArrayList<>();
    /**
     * The reference never changes, so anything holding this list keeps seeing later additions.
     */
    public static final List<StickerItem> selectedStickers = new ArrayList<>();

    public static void init() {
        // category1Stickers also tells whether init already ran; a second call keeps the existing
        // items and their selections.
        if (category1Stickers != null) {
            return;
        }
        category1Stickers = items(R.drawable.editor_sticker_1_1, R.drawable.editor_sticker_1_2, R.drawable.editor_sticker_1_3,
                R.drawable.editor_sticker_1_4, R.drawable.editor_sticker_1_5, R.drawable.editor_sticker_1_6,
                R.drawable.editor_sticker_1_7, R.drawable.editor_sticker_1_8, R.drawable.editor_sticker_1_9,
                R.drawable.editor_sticker_1_10);
        category2Stickers = items(R.drawable.editor_sticker_2_1, R.drawable.editor_sticker_2_2);
        category3Stickers = items(R.drawable.editor_sticker_3_1, R.drawable.editor_sticker_3_2);
        category4Stickers = items(R.drawable.editor_sticker_4_1, R.drawable.editor_sticker_4_2);
        category5Stickers = items(R.drawable.editor_sticker_5_1, R.drawable.editor_sticker_5_2);
        category6Stickers = items(R.drawable.editor_sticker_6_1, R.drawable.editor_sticker_6_2);
    }

    public static void loadCategory(List<StickerItem> stickers) {
        currentStickers = stickers;
    }

    /**
     * One new, unselected StickerItem per id, in the order given.
     */
    private static List<StickerItem> items(int... resourceIds) {
        List<StickerItem> items = new ArrayList<>();
        for (int resourceId : resourceIds) {
            items.add(new StickerItem(resourceId));
        }
        return items;
    }
}
