/*
 * Anim.each gives eight dots a value running from 1 to 0 and back each second, each dot 120 ms
 * behind the one before; draw sets the dots 45 degrees apart and uses the value for size and
 * opacity.
 */
package indicators;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.List;

/**
 * Eight dots round a circle, each shrinking and fading in turn.
 */
public class IndicatorAnimation22 extends BaseIndicator {

    private final float[] v = new float[8];

    @Override
    public List<Animator> createAnimators() {
        return Anim.each(this, v, 1000, 120, 1, 0, 1);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        int color = paint.getColor();
        float s = Math.min(getWidth(), getHeight());
        float r = s / 10;
        float d = s / 2 - r;
        for (int i = 0; i < 8; i++) {
            double a = Math.PI / 4 * i;
            Anim.fade(paint, color, 0.3f + 0.7f * v[i]);
            // A value of 0 leaves a dot at 40% of its radius and 30% opacity.
            canvas.drawCircle(getWidth() / 2f + d * (float) Math.cos(a), getHeight() / 2f + d * (float) Math.sin(a),
                    r * (0.4f + 0.6f * v[i]), paint);
        }
        paint.setColor(color);
    }
}
