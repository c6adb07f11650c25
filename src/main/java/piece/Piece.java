package piece;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.NinePatchDrawable;

/**
 * One photo of the editor, in view coordinates (layout points plus the canvas offset).
 *
 * <p>Collage: the photo fills a polygon cell, drawn inset by the padding, with rounded corners
 * and, if it has one, through a shape mask; the transforms move the photo inside the cell.
 * Scrapbook: the photo is a card (rect) placed in its cell, tilted by an angle, drawn over a
 * shadow; the transforms move, turn and size the card, and a selected card shows a frame with a
 * delete handle (top-left) and a resize/rotate handle (bottom-right).</p>
 */
public class Piece {
    /** Collage: the padded cell's bounds. Scrapbook: the bounds of the tilted card. */
    public RectF bounds = new RectF();
    /** Scrapbook: the untilted card, which translate and scale move. Collage: the cell before padding. */
    public RectF rect = new RectF();
    /** Collage: the padded cell, for taps. */
    public Region region = new Region();

    private static final float ZOOM_STEP = 1.1f;

    private final boolean scrapBook;
    private final int viewWidth;
    private final Bitmap mask;
    private final Bitmap deleteIcon;
    private final Bitmap resizeIcon;
    private Bitmap photo;
    private PointF[] cell;
    private final Path outline = new Path();
    /** Collage: maps the photo into the view. */
    private final Matrix matrix = new Matrix();
    /** Collage: the photo's scale when it was last fitted. Scrapbook: the card's width when placed. */
    private float baseScale = 1;
    private float angle;
    private boolean flipX;
    private boolean flipY;
    private float padding;
    private CornerPathEffect corner;
    private NinePatchDrawable shadow;
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint cutPaint = new Paint();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * A piece on the polygon points (layout coordinates) moved by offX, offY. rotation tilts a
     * scrapbook card (degrees, null for none); mask, if not null, shapes a collage photo by its
     * alpha. rebuilt marks a piece made again after a deletion; it draws the same.
     */
    public Piece(PointF[] points, Bitmap photo, Float rotation, int offX, int offY, Bitmap mask, boolean scrapBook, int index,
                 boolean rebuilt, Bitmap deleteIcon, Bitmap resizeIcon, int viewWidth) {
        this.photo = photo;
        this.mask = mask;
        this.scrapBook = scrapBook;
        this.deleteIcon = deleteIcon;
        this.resizeIcon = resizeIcon;
        this.viewWidth = viewWidth;
        cutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
        layout(points, rotation, offX, offY, scrapBook, index, viewWidth, viewWidth);
    }

    public Piece(PointF[] points, Bitmap photo, Float rotation, int offX, int offY, boolean scrapBook, int index,
                 boolean rebuilt, Bitmap deleteIcon, Bitmap resizeIcon, int viewWidth) {
        this(points, photo, rotation, offX, offY, null, scrapBook, index, rebuilt, deleteIcon, resizeIcon, viewWidth);
    }

    /**
     * Places the piece on new points. A collage photo is fitted to fill the cell again, keeping
     * its turn and flips; a scrapbook card is fitted into the cell, keeping its tilt unless a
     * rotation is given.
     */
    public void layout(PointF[] points, Float rotation, int offX, int offY, boolean scrapBook, int index, int w, int h) {
        cell = new PointF[points.length];
        for (int i = 0; i < points.length; i++) {
            cell[i] = new PointF(points[i].x + offX, points[i].y + offY);
        }
        if (rotation != null) {
            angle = rotation;
        }
        Path path = polygon(cell);
        path.computeBounds(rect, true);
        if (this.scrapBook) {
            placeCard(rect.centerX(), rect.centerY(), rect.width(), rect.height());
            baseScale = rect.width();
            update();
        } else {
            shape();
            fit(true);
        }
    }

    public void setPhoto(Bitmap bitmap, boolean keep) {
        Bitmap old = photo;
        photo = bitmap;
        if (bitmap == null) {
            return;
        }
        if (keep && old != null) {
            // The new photo takes the old one's place, whatever its size.
            matrix.preScale((float) old.getWidth() / bitmap.getWidth(), (float) old.getHeight() / bitmap.getHeight());
        } else if (scrapBook) {
            placeCard(rect.centerX(), rect.centerY(), rect.width(), rect.width());
            update();
        } else {
            fit(true);
        }
    }

    public Bitmap getPhoto() {
        return photo;
    }

    /** Insets a collage cell by padding times the shorter of w and h, over 5. */
    public void setPadding(float padding, int w, int h) {
        this.padding = padding * Math.min(w, h) / 5;
        if (!scrapBook) {
            shape();
        }
    }

    public void setCornerEffect(CornerPathEffect effect) {
        corner = effect;
    }

    /** 0 inside, 1 fill, 2 turn right, 3 turn left, 4 flip horizontal, 5 flip vertical, 8 zoom in, 9 zoom out. */
    public void applyTransform(int action) {
        switch (action) {
            case 0:
            case 1:
                if (!scrapBook) {
                    fit(action == 1);
                }
                break;
            case 2:
                rotate(90);
                break;
            case 3:
                rotate(-90);
                break;
            case 4:
            case 5:
                if (scrapBook) {
                    flipX ^= action == 4;
                    flipY ^= action == 5;
                } else {
                    matrix.postScale(action == 4 ? -1 : 1, action == 5 ? -1 : 1, bounds.centerX(), bounds.centerY());
                }
                break;
            case 8:
                scale(ZOOM_STEP, ZOOM_STEP);
                break;
            case 9:
                scale(1 / ZOOM_STEP, 1 / ZOOM_STEP);
                break;
            default:
                break;
        }
    }

    public void setShadow(NinePatchDrawable shadow) {
        this.shadow = shadow;
    }

    /** The piece's size on the canvas: its cell's shorter side over the view width. */
    public float getMinScale() {
        return Math.min(rect.width(), rect.height()) / viewWidth;
    }

    /** Scrapbook: draws the card over its shadow and, when selected, its frame and handles. */
    public void drawEdit(Canvas canvas, int w, int h, boolean selected) {
        if (photo == null || photo.isRecycled()) {
            return;
        }
        update();
        canvas.save();
        canvas.rotate(angle, rect.centerX(), rect.centerY());
        if (shadow != null) {
            int s = Math.max(4, Math.round(rect.width() * 0.04f));
            shadow.setBounds(Math.round(rect.left) - s / 2, Math.round(rect.top) - s / 2,
                    Math.round(rect.right) + s, Math.round(rect.bottom) + s);
            shadow.draw(canvas);
        }
        canvas.drawBitmap(photo, cardMatrix(false), null);
        if (selected) {
            canvas.drawRect(rect, framePaint);
        }
        canvas.restore();
        if (selected) {
            drawHandle(canvas, deleteIcon, corner(rect.left, rect.top));
            drawHandle(canvas, resizeIcon, corner(rect.right, rect.bottom));
        }
    }

    /**
     * Collage: draws the photo clipped to the padded, rounded cell and its mask. saveCount is the
     * layer the caller draws the pieces into, and selected tells whether this is the group's
     * featured piece; the piece draws into its own layer either way.
     */
    public void drawPiece(Canvas canvas, int w, int h, int saveCount, boolean selected) {
        if (photo == null || photo.isRecycled()) {
            return;
        }
        int layer = canvas.saveLayer(bounds, null);
        canvas.drawBitmap(photo, matrix, photoPaint);
        // The outline, cut by the mask in a layer of its own, cuts the photo when the layers are restored.
        canvas.saveLayer(bounds, cutPaint);
        shapePaint.setPathEffect(corner);
        canvas.drawPath(outline, shapePaint);
        if (mask != null && !mask.isRecycled()) {
            float s = Math.min(bounds.width() / mask.getWidth(), bounds.height() / mask.getHeight());
            Matrix m = new Matrix();
            m.setScale(s, s);
            m.postTranslate(bounds.centerX() - s * mask.getWidth() / 2, bounds.centerY() - s * mask.getHeight() / 2);
            // Drawn through a shader: not every renderer applies an alpha-only bitmap drawn directly.
            BitmapShader shader = new BitmapShader(mask, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(m);
            maskPaint.setShader(shader);
            canvas.drawRect(bounds, maskPaint);
        }
        canvas.restoreToCount(layer);
    }

    public boolean contains(float x, float y) {
        if (!scrapBook) {
            return region.contains((int) x, (int) y);
        }
        float[] p = {x, y};
        tilt(-angle).mapPoints(p);
        return rect.contains(p[0], p[1]);
    }

    /** The photo-to-view matrix. */
    public void readMatrix(float[] values) {
        (scrapBook ? cardMatrix(true) : matrix).getValues(values);
    }

    /** The point the piece turns and scales about. */
    public float[] getPivot() {
        RectF r = scrapBook ? rect : bounds;
        return new float[]{r.centerX(), r.centerY()};
    }

    public boolean isOnRotateHandle(float x, float y) {
        return near(corner(rect.right, rect.bottom), x, y, resizeIcon);
    }

    public boolean isOnDeleteHandle(float x, float y) {
        return near(corner(rect.left, rect.top), x, y, deleteIcon);
    }

    /** Turns clockwise by degrees: a card about its centre, a collage photo about its cell's centre. */
    public void rotate(float degrees) {
        if (scrapBook) {
            angle += degrees;
            update();
        } else {
            matrix.postRotate(degrees, bounds.centerX(), bounds.centerY());
        }
    }

    public void scale(float sx, float sy) {
        float[] p = getPivot();
        scaleAt(sx, sy, p[0], p[1]);
    }

    public void scaleAt(float sx, float sy, float px, float py) {
        if (scrapBook) {
            rect.set(px + (rect.left - px) * sx, py + (rect.top - py) * sy, px + (rect.right - px) * sx, py + (rect.bottom - py) * sy);
            update();
        } else {
            matrix.postScale(sx, sy, px, py);
        }
    }

    /** The size against the size the piece was placed or fitted at. */
    public float getScale() {
        return scrapBook ? rect.width() / baseScale : matrixScale() / baseScale;
    }

    public void translate(float dx, float dy) {
        if (scrapBook) {
            rect.offset(dx, dy);
            update();
        } else {
            matrix.postTranslate(dx, dy);
        }
    }

    /** Sets the card to the photo's proportions inside a w x h box centred at cx, cy. */
    private void placeCard(float cx, float cy, float w, float h) {
        float pw = photo == null ? 1 : photo.getWidth();
        float ph = photo == null ? 1 : photo.getHeight();
        float s = Math.min(w / pw, h / ph);
        rect.set(cx - s * pw / 2, cy - s * ph / 2, cx + s * pw / 2, cy + s * ph / 2);
    }

    /** Refreshes a card's bounds from its rect and angle, as the rect may be set from outside. */
    private void update() {
        RectF r = new RectF(rect);
        tilt(angle).mapRect(r);
        bounds.set(r);
    }

    /** A turn by degrees about the card's centre. */
    private Matrix tilt(float degrees) {
        Matrix m = new Matrix();
        m.setRotate(degrees, rect.centerX(), rect.centerY());
        return m;
    }

    /** The photo mapped onto the card, flipped, and tilted if asked. */
    private Matrix cardMatrix(boolean tilted) {
        Matrix m = new Matrix();
        if (photo != null) {
            m.setRectToRect(new RectF(0, 0, photo.getWidth(), photo.getHeight()), rect, Matrix.ScaleToFit.FILL);
        }
        m.postScale(flipX ? -1 : 1, flipY ? -1 : 1, rect.centerX(), rect.centerY());
        if (tilted) {
            m.postRotate(angle, rect.centerX(), rect.centerY());
        }
        return m;
    }

    /** Where the card's corner x, y lies once tilted. */
    private float[] corner(float x, float y) {
        float[] p = {x, y};
        tilt(angle).mapPoints(p);
        return p;
    }

    private static boolean near(float[] p, float x, float y, Bitmap icon) {
        float r = icon == null ? 24 : Math.max(icon.getWidth(), icon.getHeight()) * 0.75f;
        return Math.hypot(x - p[0], y - p[1]) <= r;
    }

    private static void drawHandle(Canvas canvas, Bitmap icon, float[] p) {
        if (icon != null && !icon.isRecycled()) {
            canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight() / 2f, null);
        }
    }

    private float matrixScale() {
        float[] v = new float[9];
        matrix.getValues(v);
        return (float) Math.sqrt(Math.abs(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_Y] - v[Matrix.MSKEW_X] * v[Matrix.MSKEW_Y]));
    }

    /**
     * Fits the photo to fill the cell (or, for inside, to show whole in it), centred, keeping how
     * it is turned and flipped.
     */
    private void fit(boolean fill) {
        if (photo == null) {
            return;
        }
        float s = matrixScale();
        float[] v = new float[9];
        matrix.getValues(v);
        Matrix m = new Matrix();
        if (s > 0) {
            m.setValues(new float[]{v[0] / s, v[1] / s, 0, v[3] / s, v[4] / s, 0, 0, 0, 1});
        }
        m.preTranslate(-photo.getWidth() / 2f, -photo.getHeight() / 2f);
        RectF r = new RectF(0, 0, photo.getWidth(), photo.getHeight());
        m.mapRect(r);
        float k = fill ? Math.max(bounds.width() / r.width(), bounds.height() / r.height())
                : Math.min(bounds.width() / r.width(), bounds.height() / r.height());
        m.postScale(k, k);
        m.postTranslate(bounds.centerX(), bounds.centerY());
        matrix.set(m);
        baseScale = k;
    }

    /** The cell inset by the padding, as outline, bounds and region. */
    private void shape() {
        PointF[] inset = inset(cell, padding);
        outline.set(polygon(inset));
        outline.computeBounds(bounds, true);
        Rect clip = new Rect();
        bounds.roundOut(clip);
        region.setPath(outline, new Region(clip));
    }

    private static Path polygon(PointF[] points) {
        Path path = new Path();
        path.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].x, points[i].y);
        }
        path.close();
        return path;
    }

    /** A convex polygon with each edge moved inwards by d (at most about half its narrowest side). */
    static PointF[] inset(PointF[] p, float d) {
        int n = p.length;
        RectF box = new RectF();
        polygon(p).computeBounds(box, true);
        d = Math.min(d, Math.min(box.width(), box.height()) * 0.45f);
        if (d <= 0) {
            return p;
        }
        float area = 0;
        for (int i = 0; i < n; i++) {
            area += p[i].x * p[(i + 1) % n].y - p[(i + 1) % n].x * p[i].y;
        }
        float side = area > 0 ? 1 : -1;
        PointF[] out = new PointF[n];
        for (int i = 0; i < n; i++) {
            PointF a = p[(i + n - 1) % n], b = p[i], c = p[(i + 1) % n];
            float[] e1 = unit(b.x - a.x, b.y - a.y);
            float[] e2 = unit(c.x - b.x, c.y - b.y);
            // Points on the two moved edges, then where the moved edges cross.
            float px = a.x - side * e1[1] * d, py = a.y + side * e1[0] * d;
            float qx = b.x - side * e2[1] * d, qy = b.y + side * e2[0] * d;
            float cross = e1[0] * e2[1] - e1[1] * e2[0];
            if (Math.abs(cross) < 1e-6f) {
                out[i] = new PointF(qx, qy);
            } else {
                float t = ((qx - px) * e2[1] - (qy - py) * e2[0]) / cross;
                out[i] = new PointF(px + t * e1[0], py + t * e1[1]);
            }
        }
        return out;
    }

    private static float[] unit(float x, float y) {
        float len = (float) Math.hypot(x, y);
        return new float[]{x / len, y / len};
    }
}
