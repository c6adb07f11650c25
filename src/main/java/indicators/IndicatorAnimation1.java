/*
 * Nine separately timed animators write a value per dot, and draw uses it as both the dot's radius
 * factor and its opacity.
 */
package indicators;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.List;

/**
 * A 3x3 grid of dots, each pulsing in size and opacity at its own pace.
 */
public class IndicatorAnimation1 extends BaseIndicator {

    private final float[] scale = new float[9];

    @Override
    public List<Animator> createAnimators() {
        Animator[] animators = new Animator[9];
        for (int i = 0; i < 9; i++) {
            // Timings differ per dot: dot 2 runs 700 + 740 % 800 = 1440 ms and lags 340 ms.
            animators[i] = Anim.of(this, scale, i, 700 + i * 370 % 800, i * 170 % 500, 1, 0.5f, 1);
        }
        return Anim.list(this, animators);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        int color = paint.getColor();
        float gap = 4;
        float r = (Math.min(getWidth(), getHeight()) - gap * 2) / 6;
        float x = getWidth() / 2f - r * 2 - gap;
        float y = getHeight() / 2f - r * 2 - gap;
        for (int i = 0; i < 9; i++) {
            Anim.fade(paint, color, scale[i]);
            canvas.drawCircle(x + i % 3 * (r * 2 + gap), y + i / 3 * (r * 2 + gap), r * scale[i], paint);
        }
        // Anim.fade changed the shared paint's alpha, so the colour it had on entry is put back
        // for later drawing.
        paint.setColor(color);
    }
}
