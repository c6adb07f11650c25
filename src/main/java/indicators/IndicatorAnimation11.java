/*
 * One animator sweeps t from 0 to 3 every 2000 ms, one unit per triangle side, and draw moves each
 * ring along a side between two corners taken from X and Y.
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
 * Three rings passing each other round the corners of a triangle.
 */
public class IndicatorAnimation11 extends BaseIndicator {

    private static final float[] X = {0, 1, -1};
    private static final float[] Y = {-1, 1, 1};
    private final float[] t = new float[1];

    @Override
    public List<Animator> createAnimators() {
        ValueAnimator animator = Anim.of(this, t, 0, 2000, 0, 0, 3);
        // Replacing the default easing keeps the speed even along all three sides.
        animator.setInterpolator(new LinearInterpolator());
        return Anim.list(this, animator);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        int color = paint.getColor();
        float s = Math.min(getWidth(), getHeight());
        float r = s / 10;
        float d = s / 2 - r - s / 30;
        Anim.stroke(paint, s / 30);
        for (int i = 0; i < 3; i++) {
            // Each ring is a whole side ahead of the last: for t = 2.5, ring 1 gets p = 0.5,
            // halfway from corner 0 to corner 1; the modulo wraps corner 2 back to corner 0.
            float p = (t[0] + i) % 3;
            int k = (int) p;
            float f = p - k;
            int n = (k + 1) % 3;
            canvas.drawCircle(getWidth() / 2f + (X[k] + (X[n] - X[k]) * f) * d,
                    getHeight() / 2f + (Y[k] + (Y[n] - Y[k]) * f) * d, r, paint);
        }
        Anim.restore(paint, color);
    }
}
