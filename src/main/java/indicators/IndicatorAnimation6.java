/*
 * Draws five dots across the width in equal columns, each placed and sized by its own slot of v;
 * even and odd dots start at opposite ends.
 */
package indicators;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.List;

/**
 * Five dots, alternately rising and sinking; a dot shrinks as it rises.
 */
public class IndicatorAnimation6 extends BaseIndicator {

    private final float[] v = new float[5];

    @Override
    public List<Animator> createAnimators() {
        Animator[] animators = new Animator[5];
        for (int i = 0; i < 5; i++) {
            animators[i] = i % 2 == 0 ? Anim.of(this, v, i, 1000, 0, 0, 1, 0)
                    : Anim.of(this, v, i, 1000, 0, 1, 0, 1);
        }
        return Anim.list(this, animators);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float s = Math.min(getWidth(), getHeight());
        float step = getWidth() / 5f;
        // Capped at half a column less one pixel, so neighbours never touch, and at s/8.
        float r = Math.min(step / 2 - 1, s / 8);
        for (int i = 0; i < 5; i++) {
            // v = 0 puts a dot s/4 above centre at 0.4 r; v = 1 puts it s/4 below centre at full
            // r.
            float y = getHeight() / 2f + (v[i] - 0.5f) * s / 2;
            canvas.drawCircle(step * (i + 0.5f), y, r * (0.4f + 0.6f * v[i]), paint);
        }
    }
}
