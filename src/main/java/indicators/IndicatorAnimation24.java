/*
 * Two 2500 ms animators set angleX and angleY for Anim.flip, and draw applies them before drawing
 * a fixed triangle about the centre.
 */
package indicators;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.List;

/**
 * A triangle flipping over about its vertical axis, then about its horizontal one.
 */
public class IndicatorAnimation24 extends BaseIndicator {

    private final float[] angle = new float[2];

    @Override
    public List<Animator> createAnimators() {
        // Keyframes fall every 625 ms: the vertical-axis turn runs in the first quarter and the
        // horizontal one in the second, and each turns back in the third and fourth quarters.
        return Anim.list(this, Anim.of(this, angle, 0, 2500, 0, 0, 0, 180, 180, 0),
                Anim.of(this, angle, 1, 2500, 0, 0, 180, 180, 0, 0));
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float half = Math.min(getWidth(), getHeight()) * 0.4f;
        Path triangle = new Path();
        triangle.moveTo(0, -half);
        triangle.lineTo(half, half * 0.7f);
        triangle.lineTo(-half, half * 0.7f);
        triangle.close();
        Anim.flip(canvas, this, angle[0], angle[1]);
        canvas.drawPath(triangle, paint);
        // This closes the canvas save made inside Anim.flip.
        canvas.restore();
    }
}
