package com.selmeria.libs.blur;
// SKELETON: compiles only; to be written for real.
import android.graphics.Bitmap;
public class StackNative {
    static void blurBitmap(Bitmap bitmap, int radius) { }
}
