package filters;

import android.content.Context;
import android.graphics.ColorMatrix;

import gpuimage.GPUImageFilter;

/**
 * The editor's 18 colour filters, one per thumbnail idealfilter1..18. Index 0 is the photo as it
 * is, which the dialog's first tab (selected when it opens) shows.
 */
public class FilterFactory {
    /** The filter at index 0..17, or null for any other index. */
    public static GPUImageFilter createFilter(Context context, int index) {
        ColorMatrix m = new ColorMatrix();
        switch (index) {
            case 0: // original
                break;
            case 1: // mono
                m.setSaturation(0);
                break;
            case 2: // sepia
                m.setSaturation(0);
                m.postConcat(scale(1.07f, 0.95f, 0.78f, 0));
                break;
            case 3: // negative
                m.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            case 4: // bright
                m.set(scale(1, 1, 1, 45));
                break;
            case 5: // dark
                m.set(scale(0.65f, 0.65f, 0.65f, 0));
                break;
            case 6: // contrast
                m.set(scale(1.5f, 1.5f, 1.5f, -64));
                break;
            case 7: // faded
                m.set(scale(0.7f, 0.7f, 0.7f, 50));
                break;
            case 8: // vivid
                m.setSaturation(1.9f);
                break;
            case 9: // warm
                m.set(scale(1.15f, 1.02f, 0.82f, 0));
                break;
            case 10: // cool
                m.set(scale(0.82f, 1.0f, 1.18f, 0));
                break;
            case 11: // colours turned 60 degrees about the red axis
                m.setRotate(0, 60);
                break;
            case 12: // colours turned 180 degrees about the red axis
                m.setRotate(0, 180);
                break;
            case 13: // noir: mono with strong contrast
                m.setSaturation(0);
                m.postConcat(scale(1.7f, 1.7f, 1.7f, -90));
                break;
            case 14: // vintage: muted, yellowed and lifted
                m.setSaturation(0.5f);
                m.postConcat(scale(1.0f, 0.95f, 0.75f, 25));
                break;
            case 15: // rose
                m.set(scale(1.12f, 0.88f, 1.0f, 10));
                break;
            case 16: // emerald
                m.set(scale(0.8f, 1.15f, 0.92f, 0));
                break;
            case 17: // red and blue swapped
                m.set(new float[]{0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
                break;
            default:
                return null;
        }
        return new GPUImageFilter(m);
    }

    /** Scales R, G and B and adds the same offset to each. */
    private static ColorMatrix scale(float r, float g, float b, float offset) {
        return new ColorMatrix(new float[]{r, 0, 0, 0, offset, 0, g, 0, 0, offset, 0, 0, b, 0, offset, 0, 0, 0, 1, 0});
    }
}
