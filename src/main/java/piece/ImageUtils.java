package piece;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * dp conversion, angle maths, and decoding the editor's photos, by media-store id or by path,
 * sampled down to a size and turned upright.
 */
public class ImageUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The angle in degrees of the point x, y seen from px, py; clockwise on screen is positive. */
    public static float angleBetween(float x, float y, float px, float py) {
        return (float) Math.toDegrees(Math.atan2(y - py, x - px));
    }

    /**
     * The longest side, in pixels, to decode each of count photos at: max dp shared out so the
     * photos together cover about max dp squared, and no more than a quarter of the heap holds.
     */
    public static int calcSampleSize(Context context, int count, float max) {
        int side = (int) (dpToPx(context, max) / Math.sqrt(count));
        long budget = Runtime.getRuntime().maxMemory() / 4 / count / 4;
        return (int) Math.min(side, Math.sqrt(budget));
    }

    /** The photo with this media-store id, turned by orientation degrees; null if it can't be read. */
    public static Bitmap loadPhoto(Context context, long id, int orientation, int maxSize, boolean scrapBook) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int size = limit(maxSize, scrapBook);
            options.inSampleSize = sampleOf(options.outWidth, options.outHeight, size);
            options.inJustDecodeBounds = false;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return fit(BitmapFactory.decodeStream(in, null, options), orientation, size);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The image file at path, turned upright by its EXIF orientation; null if it can't be read. */
    public static Bitmap loadFile(String path, int maxSize, boolean scrapBook) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int size = limit(maxSize, scrapBook);
        options.inSampleSize = sampleOf(options.outWidth, options.outHeight, size);
        options.inJustDecodeBounds = false;
        int degrees = 0;
        try {
            int tag = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degrees = tag == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : tag == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : tag == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            // no EXIF: taken as upright
        }
        return fit(BitmapFactory.decodeFile(path, options), degrees, size);
    }

    /** Scrapbook photos show as cards over part of the canvas, so they load at half the size. */
    private static int limit(int maxSize, boolean scrapBook) {
        return Math.max(1, scrapBook ? maxSize / 2 : maxSize);
    }

    /** The largest power of two that keeps the longer side at or above size. */
    static int sampleOf(int width, int height, int size) {
        int sample = 1;
        while (Math.max(width, height) / (sample * 2) >= size) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap fit(Bitmap bitmap, int degrees, int size) {
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale == 1f && degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees);
        Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (out != bitmap) {
            bitmap.recycle();
        }
        return out;
    }
}
