/*
 * Anim.each sets five bar heights 100 ms apart on a 1000 ms cycle, and draw sizes rounded bars
 * centred vertically from them.
 */
package indicators;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.List;

/**
 * Five rounded bars, each shrinking and stretching back in height, one after another.
 */
public class IndicatorAnimation13 extends BaseIndicator {

    private final float[] scale = new float[5];

    @Override
    public List<Animator> createAnimators() {
        return Anim.each(this, scale, 1000, 100, 1, 0.4f, 1);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The width splits into eleven slots; bar i fills slot 2i + 1, so bars and gaps alternate,
        // with a gap at each edge.
        float step = getWidth() / 11f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < 5; i++) {
            float half = getHeight() / 2f * scale[i];
            canvas.drawRoundRect(new RectF(step * (2 * i + 1), cy - half, step * (2 * i + 2), cy + half),
                    step / 2, step / 2, paint);
        }
    }
}
