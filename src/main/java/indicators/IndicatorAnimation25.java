/*
 * Draws a disc left of centre whose wedge-shaped mouth opens to the right, and a dot that slides
 * from near the right edge to the disc's centre while fading. The two animators write the slots of
 * v, which draw reads each frame.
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
 * A mouth opening and closing on dots that slide into it from the right, fading.
 */
public class IndicatorAnimation25 extends BaseIndicator {

    private final float[] v = new float[2];

    @Override
    public List<Animator> createAnimators() {
        ValueAnimator dot = Anim.of(this, v, 1, 1000, 0, 0, 1);
        dot.setInterpolator(new LinearInterpolator());
        return Anim.list(this, Anim.of(this, v, 0, 650, 0, 0, 45, 0), dot);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        int color = paint.getColor();
        float s = Math.min(getWidth(), getHeight());
        float r = s / 4;
        float x = getWidth() / 2f - r;
        float cy = getHeight() / 2f;
        // The cut spans -v[0] to v[0] degrees about the rightward axis: at 45 the mouth is 90
        // degrees wide, and at 0 the disc is whole.
        canvas.drawArc(new RectF(x - r, cy - r, x + r, cy + r), v[0], 360 - 2 * v[0], true, paint);
        float start = getWidth() / 2f + s / 2 - s / 16;
        Anim.fade(paint, color, 1 - 0.7f * v[1]);
        canvas.drawCircle(start + (x - start) * v[1], cy, s / 16, paint);
        paint.setColor(color);
    }
}
