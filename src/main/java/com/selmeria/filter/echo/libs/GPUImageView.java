package com.selmeria.filter.echo.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import gpuimage.GPUImageFilter;

/**
 * Shows an image with a filter applied. The filtering runs on the CPU (see GPUImageFilter).
 */
public class GPUImageView extends ImageView {
    private Bitmap image;
    private GPUImageFilter filter;
    private Bitmap filtered;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        render();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        render();
    }

    /** The image with the current filter applied, as shown (the image itself when no filter is set). */
    public Bitmap getBitmapWithFilterApplied() {
        return filtered;
    }

    private void render() {
        if (image == null) {
            return;
        }
        filtered = filter == null ? image : filter.apply(image);
        setImageBitmap(filtered);
    }
}
