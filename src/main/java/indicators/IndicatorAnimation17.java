/*
 * Three 700 ms animators in step write a beat per dot, the outer two starting at 1 and the middle
 * one at 0, and draw maps each beat to opacity and radius.
 */
package indicators;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.List;

/**
 * Three dots beating: the outer two shrink and fade while the middle one grows, then back.
 */
public class IndicatorAnimation17 extends BaseIndicator {

    private final float[] beat = new float[3];

    @Override
    public List<Animator> createAnimators() {
        return Anim.list(this, Anim.of(this, beat, 0, 700, 0, 1, 0, 1),
                Anim.of(this, beat, 1, 700, 0, 0, 1, 0),
                Anim.of(this, beat, 2, 700, 0, 1, 0, 1));
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        int color = paint.getColor();
        float s = Math.min(getWidth(), getHeight());
        for (int i = 0; i < 3; i++) {
            // A beat of 0 still leaves 20% opacity and three quarters of the full radius, which is
            // a seventh of the shorter side.
            Anim.fade(paint, color, 0.2f + 0.8f * beat[i]);
            canvas.drawCircle(getWidth() / 2f + (i - 1) * s / 3, getHeight() / 2f,
                    s / 7 * (0.75f + 0.25f * beat[i]), paint);
        }
        paint.setColor(color);
    }
}
