/*
 * Draws a half disc, of radius half the shorter side, turned about the view's centre by angle[0];
 * one linear animator drives it, so the spin keeps a constant speed.
 */
package indicators;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.List;

/**
 * A half disc spinning round its centre.
 */
public class IndicatorAnimation27 extends BaseIndicator {

    private final float[] angle = new float[1];

    @Override
    public List<Animator> createAnimators() {
        ValueAnimator animator = Anim.of(this, angle, 0, 600, 0, 0, 360);
        animator.setInterpolator(new LinearInterpolator());
        return Anim.list(this, animator);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        Anim.centre(canvas, this);
        canvas.rotate(angle[0]);
        // Sweeps 180 degrees from 0, so before the turn the flat edge lies along the horizontal
        // diameter and the round side faces down.
        canvas.drawArc(new RectF(-r, -r, r, r), 0, 180, true, paint);
        canvas.restore();
    }
}
