/*
 * Draws a 3x3 grid of dots, each faded by its own slot of alpha, which nine separately timed
 * animators fill.
 */
package indicators;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.List;

/**
 * A 3x3 grid of small dots, each fading out and back at its own pace.
 */
public class IndicatorAnimation26 extends BaseIndicator {

    private final float[] alpha = new float[9];

    @Override
    public List<Animator> createAnimators() {
        Animator[] animators = new Animator[9];
        for (int i = 0; i < 9; i++) {
            // Timing differs per dot: dot 4 gets 600 + 920 % 700 = 820 and 440 % 400 = 40.
            animators[i] = Anim.of(this, alpha, i, 600 + i * 230 % 700, i * 110 % 400, 1, 0.3f, 1);
        }
        return Anim.list(this, animators);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        int color = paint.getColor();
        float s = Math.min(getWidth(), getHeight());
        for (int i = 0; i < 9; i++) {
            Anim.fade(paint, color, alpha[i]);
            // i % 3 - 1 and i / 3 - 1 give column and row offsets from -1 to 1, so dot 5 sits s/3
            // right of centre on the middle row.
            canvas.drawCircle(getWidth() / 2f + (i % 3 - 1) * s / 3, getHeight() / 2f + (i / 3 - 1) * s / 3, s / 8, paint);
        }
        paint.setColor(color);
    }
}
