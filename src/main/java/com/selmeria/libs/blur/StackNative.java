package com.selmeria.libs.blur;

import android.graphics.Bitmap;

/**
 * Stack blur in plain Java: each pixel becomes the average of its neighbours up to radius away,
 * weighted by radius + 1 - distance, first along the rows and then along the columns. Edge
 * pixels repeat past the border.
 */
public class StackNative {

    /**
     * Blurs the bitmap in place.
     */
    static void blurBitmap(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] line = new int[Math.max(w, h)];
        for (int y = 0; y < h; y++) {
            blurLine(pixels, y * w, 1, w, radius, line);
        }
        for (int x = 0; x < w; x++) {
            blurLine(pixels, x, w, h, radius, line);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Blurs the n pixels that start at start, step apart. The weighted sum moves one pixel on by
     * dropping the left half (the centre and the radius pixels before it) and adding the radius
     * + 1 pixels after the centre.
     */
    private static void blurLine(int[] pixels, int start, int step, int n, int radius, int[] line) {
        for (int i = 0; i < n; i++) {
            line[i] = pixels[start + i * step];
            pixels[start + i * step] = 0;
        }
        long div = (long) (radius + 1) * (radius + 1);
        for (int shift = 0; shift < 32; shift += 8) {
            long sum = 0;
            for (int d = -radius; d <= radius; d++) {
                sum += (long) (radius + 1 - Math.abs(d)) * channel(line, d, n, shift);
            }
            long left = (long) (radius + 1) * channel(line, 0, n, shift);
            long right = 0;
            for (int d = 1; d <= radius + 1; d++) {
                right += channel(line, d, n, shift);
            }
            for (int x = 0; x < n; x++) {
                pixels[start + x * step] |= (int) (sum / div) << shift;
                sum += right - left;
                left += channel(line, x + 1, n, shift) - channel(line, x - radius, n, shift);
                right += channel(line, x + radius + 2, n, shift) - channel(line, x + 1, n, shift);
            }
        }
    }

    private static int channel(int[] line, int i, int n, int shift) {
        return (line[Math.max(0, Math.min(n - 1, i))] >>> shift) & 0xFF;
    }
}
