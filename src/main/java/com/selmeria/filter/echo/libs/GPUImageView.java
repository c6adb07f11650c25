package com.selmeria.filter.echo.libs;
// SKELETON: compiles only; to be written for real.
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import gpuimage.GPUImageFilter;
public class GPUImageView extends FrameLayout {
    public GPUImageView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setImage(Bitmap bitmap) { }
    public void setFilter(GPUImageFilter filter) { }
    public Bitmap a() { return null; }
}
