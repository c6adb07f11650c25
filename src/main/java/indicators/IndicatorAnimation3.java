/*
 * Draws a filled dot at the view's centre and two stroked arcs facing each other round it; v[0]
 * sizes the dot, v[1] scales the arcs and v[2] turns them.
 */
package indicators;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.List;

/**
 * A dot pulsing inside two opposite arcs that turn round it.
 */
public class IndicatorAnimation3 extends BaseIndicator {

    private final float[] v = new float[3];

    @Override
    public List<Animator> createAnimators() {
        return Anim.list(this, Anim.of(this, v, 0, 1000, 0, 1, 0.3f, 1),
                Anim.of(this, v, 1, 1000, 0, 1, 0.6f, 1),
                Anim.of(this, v, 2, 1000, 0, 0, 180, 360));
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        int color = paint.getColor();
        float s = Math.min(getWidth(), getHeight());
        // Inset by the stroke width so the stroked arcs stay inside the s-wide square.
        float r = s / 2 - s / 20;
        Anim.centre(canvas, this);
        // Drawn before the stroke, scale and turn are applied, so the dot stays filled and only
        // v[0] sizes it.
        canvas.drawCircle(0, 0, s / 6 * v[0], paint);
        Anim.stroke(paint, s / 20);
        canvas.scale(v[1], v[1]);
        canvas.rotate(v[2]);
        RectF oval = new RectF(-r, -r, r, r);
        canvas.drawArc(oval, 225, 90, false, paint);
        canvas.drawArc(oval, 45, 90, false, paint);
        canvas.restore();
        Anim.restore(paint, color);
    }
}
