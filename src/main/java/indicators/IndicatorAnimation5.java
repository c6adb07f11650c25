/*
 * Draws two pairs of opposite stroked arcs about the view's centre, both scaled by v[0] and turned
 * by v[1], with the inner pair turning the opposite way.
 */
package indicators;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.List;

/**
 * Two pairs of arcs, the outer turning one way and the inner the other, both pulsing.
 */
public class IndicatorAnimation5 extends BaseIndicator {

    private final float[] v = new float[2];

    @Override
    public List<Animator> createAnimators() {
        return Anim.list(this, Anim.of(this, v, 0, 1000, 0, 1, 0.6f, 1),
                Anim.of(this, v, 1, 1000, 0, 0, 180, 360));
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        int color = paint.getColor();
        float s = Math.min(getWidth(), getHeight());
        Anim.stroke(paint, s / 20);
        for (int i = 0; i < 2; i++) {
            // The outer radius is inset by the stroke width and the inner is half of it; for
            // example, s = 200 gives 90 and 45.
            float r = (s / 2 - s / 20) / (i + 1);
            RectF oval = new RectF(-r, -r, r, r);
            // Centred and restored on each pass, so the inner pair's turn doesn't add to the outer
            // pair's.
            Anim.centre(canvas, this);
            canvas.scale(v[0], v[0]);
            canvas.rotate(i == 0 ? v[1] : -v[1]);
            canvas.drawArc(oval, 135, 90, false, paint);
            canvas.drawArc(oval, -45, 90, false, paint);
            canvas.restore();
        }
        Anim.restore(paint, color);
    }
}
