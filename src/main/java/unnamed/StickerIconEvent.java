package unnamed;

/**
 * What a sticker icon does when tapped. The sticker view is kept locked, so no icon is tapped.
 */
public interface StickerIconEvent {
}
