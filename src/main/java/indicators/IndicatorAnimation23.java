/*
 * Eight staggered animators hold an opacity per mark; draw rotates the centred canvas 45 degrees
 * per mark, draws the same bar each time, and restores the canvas and the colour.
 */
package indicators;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.List;

/**
 * Eight short rounded bars round a circle, like clock marks, fading in turn.
 */
public class IndicatorAnimation23 extends BaseIndicator {

    private final float[] alpha = new float[8];

    @Override
    public List<Animator> createAnimators() {
        return Anim.each(this, alpha, 1000, 120, 1, 0.3f, 1);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        int color = paint.getColor();
        float s = Math.min(getWidth(), getHeight());
        // The bar reaches from a quarter to a half of the shorter side out from the centre, is a
        // tenth of the side thick, and has fully rounded ends.
        RectF bar = new RectF(s / 4, -s / 20, s / 2, s / 20);
        for (int i = 0; i < 8; i++) {
            Anim.fade(paint, color, alpha[i]);
            Anim.centre(canvas, this);
            canvas.rotate(45 * i);
            canvas.drawRoundRect(bar, s / 20, s / 20, paint);
            canvas.restore();
        }
        paint.setColor(color);
    }
}
