/*
 * Exercises BitmapBlur.blur on a 20 x 20 bitmap split black and white at x = 10, and judges the
 * blur by whether the pixels beside the seam turn grey. Radius 0 returns null, radius 1 returns a
 * separate but identical bitmap, and radius 4 greys the seam while x = 0 and x = 19 stay pure. A
 * third argument of true makes blur write into the source and return it. ALPHA_8 input throws a
 * RuntimeException whose message names RGB_565, while RGB_565 input blurs.
 */
package com.telvivo.selfie.picture.collage;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.selmeria.libs.blur.BitmapBlur;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapBlurTest {

    /** 20 x 20, black on the left half and white on the right. */
    private static Bitmap halves(Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, config);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 10; x++) {
                bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        return bitmap;
    }

    private static boolean grey(int pixel) {
        // Only red is read because black, white and any blend of them are neutral grey; red
        // between 20 and 235 means the pixel is neither pure end.
        return Color.red(pixel) > 20 && Color.red(pixel) < 235;
    }

    @Test
    public void radiusDecidesAndReuseIsOptIn() {
        Bitmap src = halves(Bitmap.Config.ARGB_8888);
        assertNull(BitmapBlur.blur(src, 0, false));

        Bitmap sharp = BitmapBlur.blur(src, 1, false);
        assertNotSame(src, sharp);
        assertTrue(sharp.sameAs(src));

        Bitmap blurred = BitmapBlur.blur(src, 4, false);
        assertNotSame(src, blurred);
        // Pixels 9 and 10 lie on either side of the seam, and each edge pixel is 9 or more px from
        // it, beyond a radius of 4.
        assertTrue(grey(blurred.getPixel(9, 10)) && grey(blurred.getPixel(10, 10)));
        assertEquals(Color.BLACK, blurred.getPixel(0, 10));
        assertEquals(Color.WHITE, blurred.getPixel(19, 10));
        // With false as the third argument, the source keeps its pixels.
        assertEquals(Color.BLACK, src.getPixel(9, 10));

        // With true, the same object comes back and the source itself now holds the grey seam.
        assertSame(src, BitmapBlur.blur(src, 4, true));
        assertTrue(grey(src.getPixel(9, 10)));
    }

    @Test
    public void onlyRgb565AndArgb8888() {
        assertTrue(grey(BitmapBlur.blur(halves(Bitmap.Config.RGB_565), 4, false).getPixel(9, 10)));
        try {
            BitmapBlur.blur(Bitmap.createBitmap(20, 20, Bitmap.Config.ALPHA_8), 4, false);
            fail();
        } catch (RuntimeException expected) {
            // The message is checked for "RGB_565" only, so other wording around it does not
            // matter.
            assertTrue(expected.getMessage().contains("RGB_565"));
        }
    }
}
