/*
 * Keeps the sticker's whole placement in one Matrix, so dragging, rotating and scaling only post
 * changes onto it. place() sets the first scale and centring once the view and the bitmap both
 * have a size. A touch down picks a mode from where it lands: the delete handle, the resize
 * handle, the body or nowhere. Later moves then translate the matrix, or rotate and scale it about
 * the mapped centre, until up or cancel. onDraw maps the four bitmap corners through the matrix to
 * draw the frame and the handles.
 */
package stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.telvivo.selfie.picture.collage.R;

import piece.ImageUtils;

/**
 * A sticker over the collage: a bitmap drawn under its own matrix, in a view that covers the
 * sticker layer. In edit it shows a frame, a delete handle on its top-left corner and a
 * rotate-and-scale handle on its bottom-right corner. A touch that misses the sticker and its
 * handles is left to the views below.
 */
public class StickerView extends View {
    /**
     * The owner's callbacks: onStickerSelected fires on each accepted touch down and
     * onStickerDeleted on a tap of the delete handle; this class does not call onStickerReplaced.
     */
    public interface StickerOperationListener {
        void onStickerSelected(StickerView sticker);
        void onStickerDeleted();
        void onStickerReplaced(StickerView sticker);
    }

    private static final int NONE = 0, DRAG = 1, TURN = 2;

    private final boolean fitToView;
    private final Bitmap deleteIcon;
    private final Bitmap resizeIcon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * Mapped corners as x,y pairs in the order top-left, top-right, bottom-right, bottom-left;
     * mapCorners refills them before each read.
     */
    private final float[] corners = new float[8];
    private Bitmap bitmap;
    /**
     * Stops place() from resetting the user's moves on later size changes; setBitmap clears it so
     * a new bitmap is placed afresh.
     */
    private boolean placed;
    private boolean inEdit;
    private StickerOperationListener listener;
    private int mode = NONE;
    /**
     * Values from the previous event, so each move applies only the change since then.
     */
    private float lastX, lastY, lastAngle, lastDistance;

    public StickerView(Context context) {
        this(context, true);
    }

    /**
     * With fitToView the bitmap first shows with its longer side at a third of the view's shorter
     * side; without it the bitmap keeps its pixel size (a text snapshot keeps the size it was
     * typed at) and is only shrunk to fit the view.
     */
    public StickerView(Context context, boolean fitToView) {
        super(context);
        this.fitToView = fitToView;
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_delete);
        resizeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_resize);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener l) {
        listener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /**
     * Centres the bitmap in the view once both have a size.
     */
    private void place() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Example in a 600x400 view: with fitToView, a 300x200 bitmap gets 400/3/300 ≈ 0.444 and
        // shows at about 133x89. Without it, a 1200x400 bitmap gets min(1, 0.5, 1) = 0.5.
        float scale = fitToView ? Math.min(getWidth(), getHeight()) / 3f / Math.max(bw, bh)
                : Math.min(1f, Math.min((float) getWidth() / bw, (float) getHeight() / bh));
        matrix.setScale(scale, scale);
        // Centres the scaled size, giving (600 - 133.3) / 2 ≈ 233 on x in the example above.
        matrix.postTranslate((getWidth() - bw * scale) / 2, (getHeight() - bh * scale) / 2);
        placed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            mapCorners();
            // Joins each corner to the next, with % 8 wrapping the fourth corner back to the
            // first.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], framePaint);
            }
            canvas.drawBitmap(deleteIcon, corners[0] - deleteIcon.getWidth() / 2f, corners[1] - deleteIcon.getHeight() / 2f, paint);
            canvas.drawBitmap(resizeIcon, corners[4] - resizeIcon.getWidth() / 2f, corners[5] - resizeIcon.getHeight() / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mapCorners();
                // The delete handle is tested first, so where it overlaps the body or the resize
                // handle, a tap deletes rather than drags.
                if (inEdit && near(x, y, corners[0], corners[1], deleteIcon)) {
                    if (listener != null) {
                        listener.onStickerDeleted();
                    }
                    return true;
                }
                if (inEdit && near(x, y, corners[4], corners[5], resizeIcon)) {
                    mode = TURN;
                    lastAngle = angleFromCentre(x, y);
                    lastDistance = distanceFromCentre(x, y);
                } else if (contains(x, y)) {
                    mode = DRAG;
                } else {
                    // Declining the down gives the whole gesture to the views underneath.
                    return false;
                }
                lastX = x;
                lastY = y;
                if (listener != null) {
                    listener.onStickerSelected(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == TURN) {
                    float[] centre = centre();
                    float angle = angleFromCentre(x, y);
                    float distance = distanceFromCentre(x, y);
                    // Rotating and scaling about the mapped centre leave that point fixed, so the
                    // next move measures from the same centre.
                    matrix.postRotate(angle - lastAngle, centre[0], centre[1]);
                    // Scale is the ratio of the new distance to the old, so 150 over 100 grows the
                    // sticker by half; a zero distance on either side is skipped, avoiding a
                    // division by zero or a zero scale.
                    if (lastDistance > 0 && distance > 0) {
                        matrix.postScale(distance / lastDistance, distance / lastDistance, centre[0], centre[1]);
                    }
                    lastAngle = angle;
                    lastDistance = distance;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return mode != NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                return mode != NONE;
        }
    }

    private void mapCorners() {
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float[] src = {0, 0, bw, 0, bw, bh, 0, bh};
        matrix.mapPoints(corners, src);
    }

    private float[] centre() {
        float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        return c;
    }

    private float angleFromCentre(float x, float y) {
        float[] c = centre();
        return ImageUtils.angleBetween(x, y, c[0], c[1]);
    }

    private float distanceFromCentre(float x, float y) {
        float[] c = centre();
        return (float) Math.hypot(x - c[0], y - c[1]);
    }

    private static boolean near(float x, float y, float hx, float hy, Bitmap icon) {
        // The hit radius is half the icon's longer side, measured from the corner the icon is
        // centred on.
        return Math.hypot(x - hx, y - hy) <= Math.max(icon.getWidth(), icon.getHeight()) / 2f;
    }

    /**
     * Undoes the matrix to test the point in bitmap space, so the hit area is the rotated
     * rectangle, not its bounding box; a matrix that cannot be inverted counts as a miss.
     */
    private boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }
}
