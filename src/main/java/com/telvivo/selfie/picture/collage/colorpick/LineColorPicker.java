/*
 * Draws a colour palette as equal cells across the view's width and lets a tap pick one. The
 * picked colour is stored by value, drawn at full height, and passed to the listener;
 * setSelectedColor changes it without notifying anyone.
 */
package com.telvivo.selfie.picture.collage.colorpick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import colorpicker.OnColorChangedListener;

/**
 * A row of equal cells, one per colour. The selected cell fills the whole height; the others are
 * inset from the top and bottom. A tap selects the cell under it and reports its colour.
 */
public class LineColorPicker extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts empty, so drawing paints nothing and taps are ignored until setColors is called.
     */
    private int[] colors = new int[0];
    private int selectedColor;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener l) {
        listener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a width of 300px with 6 colours gives 50px cells, and a height of 50px
        // gives a 10px inset.
        float cell = (float) getWidth() / colors.length;
        float inset = getHeight() / 5f;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            // Matched by colour value, so a colour that appears twice in the array shows as
            // selected in both cells.
            float pad = colors[i] == selectedColor ? 0 : inset;
            canvas.drawRect(i * cell, pad, (i + 1) * cell, getHeight() - pad, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lifted finger selects; returning true for every event keeps the gesture coming
        // to this view.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && colors.length > 0) {
            // For example, x = 130 on a 300px view with 6 colours gives 780 / 300 = 2.6, which is
            // cell 2; the clamp covers fingers lifted past either end.
            int index = (int) (event.getX() * colors.length / getWidth());
            setSelectedColor(colors[Math.max(0, Math.min(colors.length - 1, index))]);
            if (listener != null) {
                listener.onColorChanged(selectedColor);
            }
            // Lets click handling and accessibility services see the tap.
            performClick();
        }
        return true;
    }
}
