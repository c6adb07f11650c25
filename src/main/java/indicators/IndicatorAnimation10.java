/*
 * Two animators write an x and a y in -1..1, and draw places two dots there with Anim.dot, the
 * second mirrored top to bottom.
 */
package indicators;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.List;

/**
 * Two dots tracing a Z shape forth and back, one upside down from the other.
 */
public class IndicatorAnimation10 extends BaseIndicator {

    private final float[] v = new float[2];

    @Override
    public List<Animator> createAnimators() {
        ValueAnimator x = Anim.of(this, v, 0, 2000, 0, -1, 1, -1, 1);
        ValueAnimator y = Anim.of(this, v, 1, 2000, 0, -1, -1, 1, 1);
        // The evenly spaced keyframes visit (-1,-1), (1,-1), (-1,1) and (1,1) in 2000 ms, and
        // REVERSE plays that path backwards on alternate cycles.
        x.setRepeatMode(ValueAnimator.REVERSE);
        y.setRepeatMode(ValueAnimator.REVERSE);
        return Anim.list(this, x, y);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        Anim.dot(canvas, paint, this, v[0], v[1]);
        Anim.dot(canvas, paint, this, v[0], -v[1]);
    }
}
