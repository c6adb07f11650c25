/*
 * Draws two dots through Anim.dot, one at the pair v[0], v[1] and one at its negation; both slots
 * have linear animators of equal length, so the pair changes at a steady rate.
 */
package indicators;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.List;

/**
 * Two dots running round a triangle, one the other's mirror image through the centre.
 */
public class IndicatorAnimation9 extends BaseIndicator {

    private final float[] v = new float[2];

    @Override
    public List<Animator> createAnimators() {
        ValueAnimator x = Anim.of(this, v, 0, 1000, 0, -1, 1, 0, -1);
        ValueAnimator y = Anim.of(this, v, 1, 1000, 0, -1, -1, 0, -1);
        x.setInterpolator(new LinearInterpolator());
        y.setInterpolator(new LinearInterpolator());
        return Anim.list(this, x, y);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        Anim.dot(canvas, paint, this, v[0], v[1]);
        // Negating both values reflects the first dot's point through the origin they are measured
        // from.
        Anim.dot(canvas, paint, this, -v[0], -v[1]);
    }
}
