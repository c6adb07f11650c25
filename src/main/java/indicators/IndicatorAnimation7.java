/*
 * Draws three dots in a row about the view's centre, with the whole row turned by v[1] and scaled
 * by v[0].
 */
package indicators;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.List;

/**
 * Three dots in a row turning round the middle one while the row shrinks and grows.
 */
public class IndicatorAnimation7 extends BaseIndicator {

    private final float[] v = new float[2];

    @Override
    public List<Animator> createAnimators() {
        return Anim.list(this, Anim.of(this, v, 0, 1000, 0, 1, 0.5f, 1),
                Anim.of(this, v, 1, 1000, 0, 0, 180, 360));
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        int color = paint.getColor();
        float s = Math.min(getWidth(), getHeight());
        float r = s / 10;
        Anim.centre(canvas, this);
        canvas.rotate(v[1]);
        canvas.scale(v[0], v[0]);
        canvas.drawCircle(0, 0, r, paint);
        // Faded only after the middle dot is drawn, so the middle dot stays fully opaque and the
        // outer two draw at 0.8 alpha.
        Anim.fade(paint, color, 0.8f);
        // Before scaling, the outer dots just touch the edges of the s-wide square.
        canvas.drawCircle(-s / 2 + r, 0, r, paint);
        canvas.drawCircle(s / 2 - r, 0, r, paint);
        canvas.restore();
        paint.setColor(color);
    }
}
