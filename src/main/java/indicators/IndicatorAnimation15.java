/*
 * Anim.each gives three dots radius factors from 0.1 to 1 each second, 200 ms apart, and draw
 * paints each as a filled circle that fades as it grows.
 */
package indicators;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.List;

/**
 * Three dots swelling out from the centre and fading, one after another.
 */
public class IndicatorAnimation15 extends BaseIndicator {

    private final float[] scale = new float[3];

    @Override
    public List<Animator> createAnimators() {
        return Anim.each(this, scale, 1000, 200, 0.1f, 1);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        int color = paint.getColor();
        float s = Math.min(getWidth(), getHeight());
        for (int i = 0; i < 3; i++) {
            // Dividing by 0.9 maps the factor's range 0.1..1 to opacity 1..0.
            Anim.fade(paint, color, (1 - scale[i]) / 0.9f);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, s / 2 * scale[i], paint);
        }
        paint.setColor(color);
    }
}
