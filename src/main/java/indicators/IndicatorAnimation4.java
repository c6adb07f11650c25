/*
 * Draws a square centred in the view, turned in depth by Anim.flip with angle[0] and angle[1],
 * which two animators fill.
 */
package indicators;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.List;

/**
 * A square flipping over about its horizontal axis, then about its vertical one.
 */
public class IndicatorAnimation4 extends BaseIndicator {

    private final float[] angle = new float[2];

    @Override
    public List<Animator> createAnimators() {
        return Anim.list(this, Anim.of(this, angle, 0, 2500, 0, 0, 180, 180, 0, 0),
                Anim.of(this, angle, 1, 2500, 0, 0, 0, 180, 180, 0));
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The half side is 0.3 of the shorter side, so the square spans 60% of it.
        float half = Math.min(getWidth(), getHeight()) * 0.3f;
        Anim.flip(canvas, this, angle[0], angle[1]);
        canvas.drawRect(-half, -half, half, half, paint);
        canvas.restore();
    }
}
