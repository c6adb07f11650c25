package indicators;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.selmeria.mylibs.loadindicator.BaseIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * What the indicators share: repeating animators that store their value and redraw the view, and
 * the paint changes that a drawing undoes.
 */
final class Anim {

    private Anim() {
    }

    /**
     * A float animator over the values that keeps its current value in out[index] and redraws the
     * indicator's view at each step. It repeats forever, delay ms behind one without a delay: a
     * shift of its cycle rather than a start delay, so that it runs (and ends) from its start.
     */
    static ValueAnimator of(final BaseIndicator indicator, final float[] out, final int index,
                            long duration, long delay, float... values) {
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        if (delay > 0) {
            final float lag = (float) (delay % duration) / duration;
            final TimeInterpolator eased = animator.getInterpolator();
            animator.setInterpolator(new TimeInterpolator() {
                @Override
                public float getInterpolation(float t) {
                    return eased.getInterpolation(t < lag ? t - lag + 1 : t - lag);
                }
            });
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                out[index] = (Float) animation.getAnimatedValue();
                indicator.invalidateTarget();
            }
        });
        animator.setCurrentPlayTime(0);
        return animator;
    }

    /**
     * One animator per slot of out, each over the same values, the slot i one i * step ms behind;
     * returned as by list.
     */
    static List<Animator> each(BaseIndicator indicator, float[] out, long duration, long step,
                               float... values) {
        Animator[] animators = new Animator[out.length];
        for (int i = 0; i < out.length; i++) {
            animators[i] = of(indicator, out, i, duration, i * step, values);
        }
        return list(indicator, animators);
    }

    /**
     * The animators as a list. They start here when the view is visible and attached; otherwise
     * AVLoadingIndicatorView starts them once it is.
     */
    static List<Animator> list(BaseIndicator indicator, Animator... animators) {
        View view = indicator.getTargetView();
        boolean shown = view != null && view.getVisibility() == View.VISIBLE
                && view.isAttachedToWindow();
        List<Animator> list = new ArrayList<>();
        for (Animator animator : animators) {
            if (shown) {
                animator.start();
            }
            list.add(animator);
        }
        return list;
    }

    /**
     * Saves the canvas and moves its origin to the centre of the indicator's view; the caller
     * restores the canvas.
     */
    static void centre(Canvas canvas, BaseIndicator indicator) {
        canvas.save();
        canvas.translate(indicator.getWidth() / 2f, indicator.getHeight() / 2f);
    }

    /**
     * As centre, then squeezes the canvas as a shape turned by angleX degrees about the horizontal
     * axis and by angleY about the vertical one looks from the front.
     */
    static void flip(Canvas canvas, BaseIndicator indicator, float angleX, float angleY) {
        centre(canvas, indicator);
        canvas.scale((float) Math.cos(Math.toRadians(angleY)), (float) Math.cos(Math.toRadians(angleX)));
    }

    /**
     * Draws a dot, a fifth of the view's size across, at (x, y) from the centre of the view, where
     * -1 and 1 put it against the edges.
     */
    static void dot(Canvas canvas, Paint paint, BaseIndicator indicator, float x, float y) {
        float s = Math.min(indicator.getWidth(), indicator.getHeight());
        float d = s / 2 - s / 10;
        canvas.drawCircle(indicator.getWidth() / 2f + x * d, indicator.getHeight() / 2f + y * d, s / 10, paint);
    }

    /**
     * Sets the paint to the colour with its alpha scaled by fraction (0 to 1).
     */
    static void fade(Paint paint, int color, float fraction) {
        paint.setColor(color);
        paint.setAlpha((int) (Color.alpha(color) * fraction));
    }

    /**
     * Makes the paint draw outlines of the given width.
     */
    static void stroke(Paint paint, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
    }

    /**
     * Gives the shared paint back its colour and fill style.
     */
    static void restore(Paint paint, int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }
}
