/*
 * Checks the loading indicator view: which indicator it draws, in which colour, and when it
 * animates. Views are built from an attribute set, given an exact 90-pixel size and layout, and
 * drawn into bitmaps that are compared pixel for pixel. The reference image comes from creating
 * the matching indicator class by reflection and drawing it once at its start, so the view must
 * draw its declared type at frame zero. Animation is detected by pausing the choreographer and
 * stepping the main looper: a bitmap that stays unchanged means nothing ran.
 */
package com.telvivo.selfie.picture.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.selmeria.mylibs.loadindicator.AVLoadingIndicatorView;
import com.selmeria.mylibs.loadindicator.BaseIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** Job 20: the indicator view a layout declares, its type, colour and when it animates. */
@RunWith(RobolectricTestRunner.class)
public class LoadingIndicatorTest {
    /**
     * SIZE is used for the measure spec, the layout bounds and every bitmap, because sameAs only
     * matches bitmaps of equal size.
     */
    private static final int SIZE = 90;
    /**
     * The same colour as the "#ffff00ff" attribute below. Both must change together, or the pixel
     * search in the first test fails.
     */
    private static final int COLOR = 0xFFFF00FF;

    private static AVLoadingIndicatorView inflate(int type) {
        // Attributes are given as text, as a layout file would give them, with the type as its
        // decimal number.
        return new AVLoadingIndicatorView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.indicator, String.valueOf(type))
                .addAttribute(R.attr.indicator_color, "#ffff00ff").build());
    }

    private static <T extends View> T laidOut(T view) {
        // An exact spec fixes the size even though the view is never attached. The view is
        // returned so calls can be chained.
        int spec = View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, SIZE, SIZE);
        return view;
    }

    private static Bitmap frame(View view) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The frame after 150 ms, run as ten 15 ms frames of the paused choreographer. */
    private static Bitmap later(View view) {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
        }
        return frame(view);
    }

    /** What indicator class N draws at its start on a view of the same size, in the colour. */
    private static Bitmap expected(int type) throws Exception {
        BaseIndicator indicator = (BaseIndicator) Class.forName("indicators.IndicatorAnimation" + type)
                .getDeclaredConstructor().newInstance();
        // The reference indicator is attached to a plain view laid out at the same size, so its
        // bounds match the tested view's. setupAnimators runs before draw so the animated values
        // hold their start state.
        indicator.attachTo(laidOut(new View(RuntimeEnvironment.getApplication())));
        indicator.setupAnimators();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(COLOR);
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap), paint);
        return bitmap;
    }

    @Test
    public void drawsTheDeclaredTypeInTheDeclaredColour() throws Exception {
        // For each of the 28 types, the drawn frame must match its own reference and differ from
        // the next type's, with 27 wrapping to 0. This catches a view that ignores the type. At
        // least one pixel must equal COLOR exactly, which shows the colour attribute was applied.
        for (int type = 0; type < 28; type++) {
            Bitmap drawn = frame(laidOut(inflate(type)));
            assertTrue("type " + type, drawn.sameAs(expected(type)));
            assertFalse("type " + type, drawn.sameAs(expected((type + 1) % 28)));
            int[] pixels = new int[SIZE * SIZE];
            drawn.getPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
            boolean coloured = false;
            for (int pixel : pixels) {
                coloured |= pixel == COLOR;
            }
            assertTrue("type " + type, coloured);
        }
    }

    @Test
    public void animatesOnlyWhileLaidOutVisibleAndAttached() {
        // With the choreographer paused, frames advance only as later steps the looper, so each
        // comparison is repeatable.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);

        // Laid out but not yet attached, the view stays on its start frame after 150 ms. Once it
        // is added to the activity's root, the frames change.
        AVLoadingIndicatorView view = laidOut(inflate(0));
        Bitmap rest = frame(view);
        assertTrue(rest.sameAs(later(view)));
        root.addView(view, SIZE, SIZE);
        assertFalse(rest.sameAs(later(view)));

        // GONE and INVISIBLE end the animation (its end is its start), showing it runs it again.
        for (int hidden : new int[] {View.INVISIBLE, View.GONE}) {
            view.setVisibility(hidden);
            assertTrue(rest.sameAs(frame(view)));
            assertTrue(rest.sameAs(later(view)));
            view.setVisibility(View.VISIBLE);
            assertFalse(rest.sameAs(later(view)));
        }

        // Detaching cancels it where it was.
        Bitmap moving = frame(view);
        // After removal, the bitmap stays on the frame captured just before.
        root.removeView(view);
        assertTrue(moving.sameAs(later(view)));

        // Laid out while invisible, it waits until shown.
        AVLoadingIndicatorView waiting = inflate(0);
        waiting.setVisibility(View.INVISIBLE);
        root.addView(waiting, SIZE, SIZE);
        assertTrue(rest.sameAs(later(waiting)));
        waiting.setVisibility(View.VISIBLE);
        assertFalse(rest.sameAs(later(waiting)));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void unsizedViewIs45dpSquare() {
        // At hdpi, 1.5 pixels per dp, 45 dp is 67.5 pixels, which is expected as 67. The
        // UNSPECIFIED spec leaves the size to the view's own default.
        AVLoadingIndicatorView view = inflate(0);
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(any, any);
        assertEquals(67, view.getMeasuredWidth());
        assertEquals(67, view.getMeasuredHeight());
    }
}
