package com.telvivo.selfie.picture.collage.colorpick;
// SKELETON: compiles only; to be written for real.
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import colorpicker.OnColorChangedListener;
public class LineColorPicker extends View {
    public LineColorPicker(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setColors(int[] colors) { }
    public void setSelectedColor(int color) { }
    public void setOnColorChangedListener(OnColorChangedListener l) { }
}
