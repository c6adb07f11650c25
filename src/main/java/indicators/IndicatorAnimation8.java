/*
 * Draws two squares travelling round the corners of a centred square, half a cycle apart, driven
 * by one linear animator's progress t[0] from 0 to 1.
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
 * Two squares chasing each other round the corners of a square, turning and shrinking on the way.
 */
public class IndicatorAnimation8 extends BaseIndicator {

    private static final float[] X = {-1, 1, 1, -1};
    private static final float[] Y = {-1, -1, 1, 1};
    private final float[] t = new float[1];

    @Override
    public List<Animator> createAnimators() {
        ValueAnimator animator = Anim.of(this, t, 0, 1600, 0, 0, 1);
        animator.setInterpolator(new LinearInterpolator());
        return Anim.list(this, animator);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float s = Math.min(getWidth(), getHeight());
        float half = s / 10;
        // Leaves a margin of 1.5 half-sides, more than the half-diagonal of about 1.41 half-sides,
        // so a turned square stays inside.
        float d = s / 2 - half * 1.5f;
        for (int i = 0; i < 2; i++) {
            // p runs from 0 to 4 and counts the corners passed; for example, t = 0.3 for the
            // second square gives 3.2, which is side 3 with f = 0.2, moving from bottom-left
            // toward top-left.
            float p = (t[0] + i * 0.5f) % 1 * 4;
            int side = (int) p;
            float f = p - side;
            int next = (side + 1) % 4;
            // The scale is 1 at each corner and 0.5 midway, where sin(PI * 0.5) is 1.
            float scale = 1 - 0.5f * (float) Math.sin(Math.PI * f);
            canvas.save();
            canvas.translate(getWidth() / 2f + (X[side] + (X[next] - X[side]) * f) * d,
                    getHeight() / 2f + (Y[side] + (Y[next] - Y[side]) * f) * d);
            canvas.rotate(-90 * p);
            canvas.scale(scale, scale);
            canvas.drawRect(-half, -half, half, half, paint);
            canvas.restore();
        }
    }
}
