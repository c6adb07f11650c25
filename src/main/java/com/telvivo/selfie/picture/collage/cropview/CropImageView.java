package com.telvivo.selfie.picture.collage.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap with a crop frame over it. Dragging inside the frame moves it; dragging near an
 * edge or a corner moves that edge or those two edges. The frame stays on the bitmap and keeps a
 * size that can still be grabbed. It is kept in bitmap coordinates, so getCroppedImage does not
 * depend on how the bitmap is shown.
 */
public class CropImageView extends ImageView {
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;
    /** How near (in dp) to an edge a touch grabs that edge. */
    private static final float HANDLE_DP = 24;

    private Bitmap bitmap;
    private final RectF frame = new RectF();
    private int dragging;
    private float lastX, lastY;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint cornerPaint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x99000000);
        cornerPaint.setColor(Color.WHITE);
    }

    /** Shows the bitmap with the frame on its middle 80%. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        if (bm != null) {
            frame.set(bm.getWidth() * 0.1f, bm.getHeight() * 0.1f, bm.getWidth() * 0.9f, bm.getHeight() * 0.9f);
        }
        invalidate();
    }

    /** The part of the bitmap inside the frame, at the bitmap's own resolution. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.round(frame.left), top = Math.round(frame.top);
        int width = Math.max(1, Math.min(Math.round(frame.right), bitmap.getWidth()) - left);
        int height = Math.max(1, Math.min(Math.round(frame.bottom), bitmap.getHeight()) - top);
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /** Bitmap to view coordinates (the image matrix works on the drawable's density-scaled size). */
    private Matrix toView() {
        Matrix m = new Matrix(getImageMatrix());
        m.preScale((float) getDrawable().getIntrinsicWidth() / bitmap.getWidth(), (float) getDrawable().getIntrinsicHeight() / bitmap.getHeight());
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        Matrix m = toView();
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF shown = new RectF(frame);
        m.mapRect(image);
        m.mapRect(shown);
        canvas.drawRect(image.left, image.top, image.right, shown.top, shadePaint);
        canvas.drawRect(image.left, shown.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, shown.top, shown.left, shown.bottom, shadePaint);
        canvas.drawRect(shown.right, shown.top, image.right, shown.bottom, shadePaint);
        canvas.drawRect(shown, framePaint);
        // Squares on the corners show where the frame is resized.
        float half = HANDLE_DP * getResources().getDisplayMetrics().density / 4;
        for (float x : new float[]{shown.left, shown.right}) {
            for (float y : new float[]{shown.top, shown.bottom}) {
                canvas.drawRect(x - half, y - half, x + half, y + half, cornerPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        toView().invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        // Touch distances in bitmap units.
        float handle = inverse.mapRadius(HANDLE_DP * getResources().getDisplayMetrics().density);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = grab(p[0], p[1], handle);
                lastX = p[0];
                lastY = p[1];
                return dragging != 0;
            case MotionEvent.ACTION_MOVE:
                if (dragging != 0) {
                    drag(p[0] - lastX, p[1] - lastY, Math.min(2 * handle, Math.min(bitmap.getWidth(), bitmap.getHeight())));
                    lastX = p[0];
                    lastY = p[1];
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                return true;
        }
        return true;
    }

    /** Which edges a touch at (x, y) grabs; MOVE inside the frame away from its edges; 0 outside. */
    private int grab(float x, float y, float handle) {
        if (x < frame.left - handle || x > frame.right + handle || y < frame.top - handle || y > frame.bottom + handle) {
            return 0;
        }
        int edges = 0;
        if (Math.abs(x - frame.left) <= handle) edges |= LEFT;
        else if (Math.abs(x - frame.right) <= handle) edges |= RIGHT;
        if (Math.abs(y - frame.top) <= handle) edges |= TOP;
        else if (Math.abs(y - frame.bottom) <= handle) edges |= BOTTOM;
        return edges != 0 ? edges : MOVE;
    }

    /** Moves the grabbed edges, or the whole frame, by (dx, dy), within the bitmap and keeping minSize. */
    private void drag(float dx, float dy, float minSize) {
        float width = bitmap.getWidth(), height = bitmap.getHeight();
        if (dragging == MOVE) {
            frame.offset(clamp(dx, -frame.left, width - frame.right), clamp(dy, -frame.top, height - frame.bottom));
            return;
        }
        if ((dragging & LEFT) != 0) frame.left = clamp(frame.left + dx, 0, frame.right - minSize);
        if ((dragging & RIGHT) != 0) frame.right = clamp(frame.right + dx, frame.left + minSize, width);
        if ((dragging & TOP) != 0) frame.top = clamp(frame.top + dy, 0, frame.bottom - minSize);
        if ((dragging & BOTTOM) != 0) frame.bottom = clamp(frame.bottom + dy, frame.top + minSize, height);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
