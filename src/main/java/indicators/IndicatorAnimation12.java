/*
 * One animator moves t from 0 to 1 each second, and draw turns it into a radius and an opacity
 * that falls to 0.
 */
package indicators;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.List;

/**
 * One dot swelling to the full size as it fades out.
 */
public class IndicatorAnimation12 extends BaseIndicator {

    private final float[] t = new float[1];

    @Override
    public List<Animator> createAnimators() {
        return Anim.list(this, Anim.of(this, t, 0, 1000, 0, 0, 1));
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        int color = paint.getColor();
        float s = Math.min(getWidth(), getHeight());
        Anim.fade(paint, color, 1 - t[0]);
        // The radius grows from a fifth to the whole of half the shorter side.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, s / 2 * (0.2f + 0.8f * t[0]), paint);
        // Only the colour carries the faded alpha, so setting it back restores the shared paint.
        paint.setColor(color);
    }
}
