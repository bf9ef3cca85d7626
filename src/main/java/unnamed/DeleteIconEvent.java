/*
 * Marks a sticker icon as the delete action; the class holds no behaviour of its own.
 */
package unnamed;

public class DeleteIconEvent implements StickerIconEvent {
}
