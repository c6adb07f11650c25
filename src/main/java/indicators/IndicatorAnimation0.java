/*
 * Anim.each keeps one scale per dot in a shared array, and draw reads it to size three circles
 * across the view's middle.
 */
package indicators;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.List;

/**
 * Three dots in a row, each shrinking and growing back, one after another.
 */
public class IndicatorAnimation0 extends BaseIndicator {

    private final float[] scale = new float[3];

    @Override
    public List<Animator> createAnimators() {
        return Anim.each(this, scale, 750, 120, 1, 0.3f, 1);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float gap = 4;
        // Three full diameters and two gaps fill the shorter side: with 100 px, r is 92 / 6, about
        // 15.3.
        float r = (Math.min(getWidth(), getHeight()) - gap * 2) / 6;
        float x = getWidth() / 2f - r * 2 - gap;
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(x + i * (r * 2 + gap), getHeight() / 2f, r * scale[i], paint);
        }
    }
}
