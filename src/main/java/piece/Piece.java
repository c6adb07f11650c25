package piece;
// SKELETON: compiles only; to be written for real.
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
public class Piece {
    public RectF bounds = new RectF();
    public RectF rect = new RectF();
    public Region region = new Region();
    public Piece(PointF[] points, Bitmap photo, Float rotation, int offX, int offY, Bitmap mask, boolean scrapBook, int index, boolean flag, Bitmap deleteIcon, Bitmap resizeIcon, int viewWidth) { }
    public Piece(PointF[] points, Bitmap photo, Float rotation, int offX, int offY, boolean scrapBook, int index, boolean flag, Bitmap deleteIcon, Bitmap resizeIcon, int viewWidth) { }
    public void layout(PointF[] points, Float rotation, int offX, int offY, boolean scrapBook, int index, int w, int h) { }
    public void setPhoto(Bitmap bitmap, boolean flag) { }
    public Bitmap getPhoto() { return null; }
    public void setPadding(float padding, int w, int h) { }
    public void setCornerEffect(CornerPathEffect effect) { }
    public void applyTransform(int action) { }
    public void setShadow(NinePatchDrawable shadow) { }
    public float getMinScale() { return 1; }
    public void drawEdit(Canvas canvas, int w, int h, boolean selected) { }
    public void drawPiece(Canvas canvas, int w, int h, int saveCount, boolean selected) { }
    public boolean contains(float x, float y) { return false; }
    public void readMatrix(float[] values) { }
    public float[] getPivot() { return null; }
    public boolean isOnRotateHandle(float x, float y) { return false; }
    public boolean isOnDeleteHandle(float x, float y) { return false; }
    public void rotate(float degrees) { }
    public void scale(float sx, float sy) { }
    public void scaleAt(float sx, float sy, float px, float py) { }
    public float getScale() { return 1; }
    public void translate(float dx, float dy) { }
}
