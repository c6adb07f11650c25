package imaging;
// SKELETON: compiles only; to be written for real.
import android.graphics.Bitmap;
public class BitmapScaler {
    public static Bitmap scale(Bitmap bitmap, int maxSide) { return bitmap; }
}
