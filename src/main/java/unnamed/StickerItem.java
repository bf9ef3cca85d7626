/*
 * An entry of the sticker picker: a drawable resource id and whether it is picked, the flag that
 * StickerAdapter uses to draw the frame.
 */
package unnamed;

public class StickerItem {
    private final int resourceId;
    private boolean selected;

    public StickerItem(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
