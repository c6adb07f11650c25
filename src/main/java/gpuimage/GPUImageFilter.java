package gpuimage;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * A colour filter, worked out on the CPU: every pixel goes through a 4 x 5 colour matrix laid out
 * as in {@link ColorMatrix} (rows R, G, B, A; columns R, G, B, A and an offset in 0..255).
 */
public class GPUImageFilter {
    private final float[] matrix;

    public GPUImageFilter(ColorMatrix colorMatrix) {
        matrix = colorMatrix.getArray().clone();
    }

    /** Returns a new ARGB_8888 bitmap: the source with the matrix applied to each pixel. */
    public Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] m = matrix;
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float a = c >>> 24, r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
            int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
            int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
            int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            int na = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]);
            pixels[i] = (na << 24) | (nr << 16) | (ng << 8) | nb;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int clamp(float value) {
        return value <= 0 ? 0 : value >= 255 ? 255 : (int) (value + 0.5f);
    }
}
