/*
 * Over 750 ms cycles one animator scales the ring between 1 and 0.6 while another turns it from 0
 * to 360 degrees; draw applies both about the view's centre, then undoes its canvas and paint
 * changes.
 */
package indicators;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.List;

/**
 * An open ring turning round while it shrinks and grows.
 */
public class IndicatorAnimation2 extends BaseIndicator {

    private final float[] v = new float[2];

    @Override
    public List<Animator> createAnimators() {
        return Anim.list(this, Anim.of(this, v, 0, 750, 0, 1, 0.6f, 1),
                Anim.of(this, v, 1, 750, 0, 0, 180, 360));
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        int color = paint.getColor();
        float s = Math.min(getWidth(), getHeight());
        float r = s / 2 - s / 20;
        Anim.stroke(paint, s / 20);
        Anim.centre(canvas, this);
        canvas.scale(v[0], v[0]);
        canvas.rotate(v[1]);
        // A 270-degree sweep from -45 degrees leaves a quarter of the ring open.
        canvas.drawArc(new RectF(-r, -r, r, r), -45, 270, false, paint);
        canvas.restore();
        Anim.restore(paint, color);
    }
}
