/*
 * blur first picks either the source itself or a mutable copy, reads its pixels into an int array
 * and runs three rounds of blurLines, rows from pixels into buffer and then columns from buffer
 * back into pixels. Because each round ends in pixels, the result is written back from that array.
 * Each blurLines pass is a sliding-window average per colour channel, so its cost does not grow
 * with the radius.
 */
package cn.pelderix.meetoftuhao.utils;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap: three box-blur passes in each direction, which together
 * come close to a gaussian blur of the given radius.
 */
public class BitmapBlurHelper {

    /**
     * @param source            the bitmap to blur
     * @param radius            how far (in pixels) the blur reaches
     * @param canReuseInBitmap  true: blur the source in place (it must be mutable);
     *                          false: blur a copy and leave the source as it is
     * @return the blurred bitmap
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap ? source
                : source.copy(source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns at once, still a copy when canReuseInBitmap is false.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two full-size int arrays are allocated, so the work needs about eight extra bytes per
        // pixel.
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        // three passes of radius r reach about as far as one pass of 3r
        int r = Math.max(1, (radius + 2) / 3);
        for (int pass = 0; pass < 3; pass++) {
            // For rows a line starts every w entries and pixels are 1 apart; for columns a line
            // starts every entry and pixels are w apart, so one method covers both directions.
            blurLines(pixels, buffer, h, w, w, 1, r); // rows
            blurLines(buffer, pixels, w, h, 1, w, r); // columns
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One box-blur pass along a set of lines (rows or columns), from in to out.
     * Pixels past the edges repeat the edge pixel.
     */
    private static void blurLines(int[] in, int[] out, int lineCount, int lineLength,
                                  int lineStep, int pixelStep, int r) {
        // div is the window size; r = 4 gives a 9-pixel window.
        int div = 2 * r + 1;
        int last = lineLength - 1;
        for (int line = 0; line < lineCount; line++) {
            int start = line * lineStep;
            int a = 0, red = 0, green = 0, blue = 0;
            // Indices are clamped to the line, so at the start of a line the first pixel fills the
            // r slots before it and counts r + 1 times in the first window.
            for (int i = -r; i <= r; i++) {
                int p = in[start + Math.min(Math.max(i, 0), last) * pixelStep];
                // The unsigned shift keeps alpha in 0 to 255 even when the top bit of the pixel is
                // set.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int i = 0; i < lineLength; i++) {
                // Each channel sum is divided with integer truncation, so each pass can lower a
                // channel by up to 1 from the true average.
                out[start + i * pixelStep] = ((a / div) << 24) | ((red / div) << 16)
                        | ((green / div) << 8) | (blue / div);
                // After writing pixel i the window moves right by removing pixel i - r and adding
                // pixel i + r + 1, both clamped to the line ends, so each step costs the same
                // whatever r is.
                int leaving = in[start + Math.max(i - r, 0) * pixelStep];
                int entering = in[start + Math.min(i + r + 1, last) * pixelStep];
                a += (entering >>> 24) - (leaving >>> 24);
                red += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                green += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                blue += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }
}
