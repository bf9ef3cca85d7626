/*
 * Marks a sticker icon as the scale action; the class holds no behaviour of its own.
 */
package unnamed;

public class ScaleIconEvent implements StickerIconEvent {
}
