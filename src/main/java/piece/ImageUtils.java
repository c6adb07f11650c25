package piece;
// SKELETON: compiles only; to be written for real.
import android.content.Context;
import android.graphics.Bitmap;
public class ImageUtils {
    public static int dpToPx(Context context, float dp) { return (int) dp; }
    public static float angleBetween(float x, float y, float px, float py) { return 0; }
    public static int calcSampleSize(Context context, int count, float max) { return 0; }
    public static Bitmap loadPhoto(Context context, long id, int orientation, int maxSize, boolean scrapBook) { return null; }
    public static Bitmap loadFile(String path, int maxSize, boolean scrapBook) { return null; }
}
