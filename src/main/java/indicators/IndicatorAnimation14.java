/*
 * Four animators with fixed durations and lags from DURATIONS and DELAYS write bar heights, and
 * draw turns them into rectangles centred on the view's middle line.
 */
package indicators;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.List;

/**
 * Four bars stretching and shrinking at uneven paces.
 */
public class IndicatorAnimation14 extends BaseIndicator {

    private static final long[] DURATIONS = {1260, 430, 1010, 730};
    private static final long[] DELAYS = {770, 290, 280, 740};
    private final float[] scale = new float[4];

    @Override
    public List<Animator> createAnimators() {
        Animator[] animators = new Animator[4];
        for (int i = 0; i < 4; i++) {
            // Anim.of keeps only delay % duration, so bar 3's 740 ms lag on a 730 ms cycle becomes
            // a 10 ms lag.
            animators[i] = Anim.of(this, scale, i, DURATIONS[i], DELAYS[i], 1, 0.5f, 1);
        }
        return Anim.list(this, animators);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The width splits into nine slots, and bar i fills slot 2i + 1, leaving a gap at each
        // edge.
        float step = getWidth() / 9f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < 4; i++) {
            float half = getHeight() / 2f * scale[i];
            canvas.drawRect(step * (2 * i + 1), cy - half, step * (2 * i + 2), cy + half, paint);
        }
    }
}
