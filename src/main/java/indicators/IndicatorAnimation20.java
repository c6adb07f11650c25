/*
 * Two animators in step over one second drive one ring, one its radius factor from 0.1 to 1 and
 * the other its opacity from 1 through 0.7 to 0.
 */
package indicators;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.List;

/**
 * A ring widening out from the centre and fading away.
 */
public class IndicatorAnimation20 extends BaseIndicator {

    private final float[] v = new float[2];

    @Override
    public List<Animator> createAnimators() {
        return Anim.list(this, Anim.of(this, v, 0, 1000, 0, 0.1f, 1),
                Anim.of(this, v, 1, 1000, 0, 1, 0.7f, 0));
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        int color = paint.getColor();
        float s = Math.min(getWidth(), getHeight());
        Anim.fade(paint, color, v[1]);
        Anim.stroke(paint, s / 30);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (s / 2 - s / 30) * v[0], paint);
        // The stroke style and the alpha carried in the colour are both reset for the next
        // drawing.
        Anim.restore(paint, color);
    }
}
