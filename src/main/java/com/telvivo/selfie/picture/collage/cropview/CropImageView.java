package com.telvivo.selfie.picture.collage.cropview;
// SKELETON: compiles only; to be written for real.
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
public class CropImageView extends ImageView {
    public CropImageView(Context context, AttributeSet attrs) { super(context, attrs); }
    public Bitmap getCroppedImage() { return null; }
}
