/*
 * Three animators, 70 ms apart on 600 ms cycles, move each dot's drop from 0 to 1 and back, and
 * draw lowers the dot by that times a quarter of the shorter side.
 */
package indicators;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.List;

/**
 * Three dots hopping down and back up in turn.
 */
public class IndicatorAnimation16 extends BaseIndicator {

    private final float[] drop = new float[3];

    @Override
    public List<Animator> createAnimators() {
        return Anim.each(this, drop, 600, 70, 0, 1, 0);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float s = Math.min(getWidth(), getHeight());
        float r = s / 8;
        // Each dot is an eighth of the side in radius, and centres are a diameter plus a tenth of
        // the side apart.
        float step = r * 2 + s / 10;
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(getWidth() / 2f + (i - 1) * step, getHeight() / 2f + drop[i] * s / 4, r, paint);
        }
    }
}
