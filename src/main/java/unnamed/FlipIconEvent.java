/*
 * Marks a sticker icon as the flip action; the class holds no behaviour of its own.
 */
package unnamed;

public class FlipIconEvent implements StickerIconEvent {
}
