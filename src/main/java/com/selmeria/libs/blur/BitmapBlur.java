/*
 * Blurs a bitmap either in place or on a mutable copy, with the pixel work done by the blurBitmap
 * call it gets from StackNative. blur checks the radius first. prepareBitmap then rejects a null
 * bitmap or an unsupported pixel config and decides whether to copy.
 */
package com.selmeria.libs.blur;

import android.graphics.Bitmap;

public final class BitmapBlur extends StackNative{

    public static Bitmap blur(Bitmap original, int radius, boolean canReuseBitmap){
        if (radius < 1) {
            return null;
        }

        Bitmap bitmap = prepareBitmap(original, canReuseBitmap);

        // A radius of 1 skips blurring. The caller still gets the prepared bitmap, which is a copy
        // unless reuse was allowed.
        if (radius == 1) {
            return bitmap;
        }

        blurBitmap(bitmap, radius);

        return bitmap;
    }

    private static Bitmap prepareBitmap(final Bitmap original, final boolean canReuseInBitmap) {
        if (original == null) {
            throw new NullPointerException("Blur bitmap original isn't null");
        }

        final Bitmap.Config config = original.getConfig();

        if (config != Bitmap.Config.ARGB_8888 && config != Bitmap.Config.RGB_565) {
            throw new RuntimeException("Blur bitmap only supported Bitmap.Config.ARGB_8888 and Bitmap.Config.RGB_565.");
        }

        // Reuse hands back the caller's own bitmap, so it gets blurred in place. Otherwise the
        // copy keeps the same config and is mutable, so it can be written to.
        return canReuseInBitmap ? original : original.copy(config, true);
    }
}
