package imaging;

import android.graphics.Bitmap;

public class BitmapScaler {

    /**
     * Shrinks the bitmap so that its longer side is at most maxSide, keeping its proportions. A
     * bitmap that already fits is returned as it is.
     */
    public static Bitmap scale(Bitmap bitmap, int maxSide) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSide) {
            return bitmap;
        }
        float factor = (float) maxSide / longer;
        int w = Math.max(1, Math.round(bitmap.getWidth() * factor));
        int h = Math.max(1, Math.round(bitmap.getHeight() * factor));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
