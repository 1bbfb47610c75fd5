/*
 * blur reads the pixels once, runs pass along the rows into a second array, then along the columns
 * back into the first, and writes them to the bitmap. The two calls swap length with lines and
 * step with lineStep. Work grows with width × height × (2 × radius + 1).
 */
package com.ralvalor.anchortooldemo.camera.util;

import android.graphics.Bitmap;

/**
 * Stack blur: each pixel becomes the average of its neighbours within radius, weighted by a
 * triangle (radius + 1 at the centre, 1 at the edge), first along the rows, then the columns.
 */
public class StackBlur {

    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        // Unless reuse is allowed and the source is mutable, a mutable ARGB_8888 copy is blurred,
        // which leaves the source untouched.
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        // A radius under 1 returns that bitmap unblurred: a copy, unless the source was reused.
        if (radius < 1) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] rows = new int[pixels.length];
        pass(pixels, rows, width, height, 1, width, radius);
        pass(rows, pixels, height, width, width, 1, radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Blurs lines of length pixels each: pixel i of line j is at j * lineStep + i * step. Past the
     * ends the edge pixel repeats.
     */
    private static void pass(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
        // The weights sum to (radius + 1)²: radius 2 gives 1, 2, 3, 2, 1, a total of 9.
        int total = (radius + 1) * (radius + 1);
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                long a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    // Clamping repeats the edge pixel: at i = 0 with radius 2, offsets -2 and -1
                    // both read pixel 0.
                    int at = Math.min(length - 1, Math.max(0, i + k));
                    int pixel = in[base + at * step];
                    int weight = radius + 1 - Math.abs(k);
                    // >>> shifts in zeros, so alpha comes out as 0..255 with no sign extension
                    // from the top bit.
                    a += (pixel >>> 24) * weight;
                    r += ((pixel >> 16) & 0xff) * weight;
                    g += ((pixel >> 8) & 0xff) * weight;
                    b += (pixel & 0xff) * weight;
                }
                // Each channel is a weighted mean truncated by integer division, so it stays
                // within 0..255 and packs back into one ARGB int.
                out[base + i * step] = (int) (a / total) << 24 | (int) (r / total) << 16
                        | (int) (g / total) << 8 | (int) (b / total);
            }
        }
    }
}
