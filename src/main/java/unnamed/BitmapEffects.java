/*
 * Blurs a bitmap in plain Java on an int array of ARGB pixels. applyEffect copies the pixels out,
 * blurs the rows into a buffer with boxBlur, then blurs the columns back, and does this twice. It
 * then writes the array into a fresh ARGB_8888 bitmap. The context argument is not used.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapEffects {
    /**
     * Returns a new bitmap blurred with a box of the given radius, run twice in each direction;
     * the input is left as it is.
     */
    public static Bitmap applyEffect(Context context, Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Two passes of a box blur give a smoother, more bell-shaped falloff than a single pass.
        for (int pass = 0; pass < 2; pass++) {
            // Rows use step 1 and lineStep width. Columns reuse the same routine with length and
            // lines swapped, step width and lineStep 1, and write the result back into pixels.
            boxBlur(pixels, buffer, width, height, radius, 1, width);
            boxBlur(buffer, pixels, height, width, radius, width, 1);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each line of length pixels over a window of 2 * radius + 1, the edges repeated.
     * step is the distance between two pixels of a line, lineStep the distance between lines.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        // Radius 2 averages 5 pixels; radius 0 copies each pixel unchanged.
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // Fills the sums for position 0. Indices below 0 clamp to the first pixel, so that
            // pixel counts radius + 1 times.
            for (int i = -radius; i <= radius; i++) {
                int c = in[start + clamp(i, length) * step];
                // An unsigned shift, so an alpha of 128 or more does not become negative.
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Integer division rounds each channel down. Each sum is at most 255 * window, so
                // an int holds it for any window below about 8 million.
                out[start + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | b / window;
                // Moves the window one step by adding the clamped pixel that enters on the right
                // and removing the one that leaves on the left, so a line costs time proportional
                // to its length whatever the radius.
                int add = in[start + clamp(i + radius + 1, length) * step];
                int drop = in[start + clamp(i - radius, length) * step];
                a += (add >>> 24) - (drop >>> 24);
                r += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
                b += (add & 0xff) - (drop & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return Math.max(0, Math.min(length - 1, index));
    }
}
