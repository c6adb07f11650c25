/*
 * Five 700 ms animators scale the bar heights, and draw sizes each bar from a fixed height and
 * that scale, rounding its ends with half its width.
 */
package indicators;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.List;

/**
 * Five rounded bars, tallest in the middle, pulsing fast from the middle outwards.
 */
public class IndicatorAnimation19 extends BaseIndicator {

    private final float[] scale = new float[5];

    @Override
    public List<Animator> createAnimators() {
        Animator[] animators = new Animator[5];
        for (int i = 0; i < 5; i++) {
            // The middle bar leads, and each step outwards adds 120 ms, so the outer bars lag 240
            // ms.
            animators[i] = Anim.of(this, scale, i, 700, Math.abs(i - 2) * 120, 1, 0.3f, 1);
        }
        return Anim.list(this, animators);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float half = getWidth() / 18f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < 5; i++) {
            float x = getWidth() / 2f + (i - 2) * getWidth() / 5f;
            // The fixed heights drop by a fifth per step out: 1, 0.8 and 0.6 of half the view's
            // height.
            float h = getHeight() / 2f * (1 - Math.abs(i - 2) * 0.2f) * scale[i];
            canvas.drawRoundRect(new RectF(x - half, cy - h, x + half, cy + h), half, half, paint);
        }
    }
}
