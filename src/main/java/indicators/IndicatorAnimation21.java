/*
 * Anim.each staggers three radius factors from 0.3 to 1 by 200 ms on 1250 ms cycles, and draw
 * strokes a ring for each, with an opacity taken from its factor.
 */
package indicators;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.List;

/**
 * Three thin rings widening out from the centre and fading, one after another.
 */
public class IndicatorAnimation21 extends BaseIndicator {

    private final float[] scale = new float[3];

    @Override
    public List<Animator> createAnimators() {
        return Anim.each(this, scale, 1250, 200, 0.3f, 1);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        int color = paint.getColor();
        float s = Math.min(getWidth(), getHeight());
        for (int i = 0; i < 3; i++) {
            // Dividing by 0.7 maps the range 0.3..1 to opacity 1..0, so a ring vanishes at full
            // size.
            Anim.fade(paint, color, (1 - scale[i]) / 0.7f);
            Anim.stroke(paint, s / 45);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (s / 2 - s / 45) * scale[i], paint);
        }
        Anim.restore(paint, color);
    }
}
