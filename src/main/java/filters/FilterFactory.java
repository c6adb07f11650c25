package filters;
// SKELETON: compiles only; to be written for real.
import android.content.Context;
import gpuimage.GPUImageFilter;
public class FilterFactory {
    public static GPUImageFilter createFilter(Context context, int index) { return null; }
}
