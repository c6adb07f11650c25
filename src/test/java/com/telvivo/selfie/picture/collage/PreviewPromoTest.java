/*
 * Checks the promo pager on the preview screen, built from the app's promo list with the own and
 * false entries left out. Tests check the page count, which store page each page opens, whether
 * the dot indicator shows, the 5-second auto-advance with wrap-around, and that paging stops once
 * the activity is destroyed. The feed stub is stopped after each test.
 */
package com.telvivo.selfie.picture.collage;

import static com.telvivo.selfie.picture.collage.MainScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.promo.PromoFeedStub;

@RunWith(RobolectricTestRunner.class)
public class PreviewPromoTest {

    @After
    public void stopFeed() {
        PromoFeedStub.stop();
    }

    private static Bitmap draw(View view) {
        // The view must already have a nonzero laid-out size, since createBitmap uses its current
        // width and height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void pagerShowsOtherActiveAppsAndAdvancesEvery5s() throws Exception {
        PromoFeedStub.start();
        ((AppApplication) RuntimeEnvironment.getApplication()).setPromoApps(Arrays.asList(OWN, RETIRED, FRAMES, FILTERS));
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class).setup();
        PreviewActivity preview = controller.get();
        ViewPager pager = preview.findViewById(R.id.viewpagerImagePreview);
        View indicator = preview.findViewById(R.id.indicatorPreview);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // Of the four entries, only FRAMES and FILTERS stay, so there are two pages.
        assertEquals(2, pager.getAdapter().getCount());
        Set<String> opened = new HashSet<>();
        // A set is used because the pager's child order need not match page order; each click must
        // open one of the two apps.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            opened.add(shadowOf(preview).getNextStartedActivity().getData().getQueryParameter("id"));
        }
        assertEquals(new HashSet<>(Arrays.asList(FRAMES.getPackageName(), FILTERS.getPackageName())), opened);

        // After 5 s the pager moves to page 1 and the dots redraw. After 5 s more it wraps to page
        // 0, and the dots match the first snapshot again.
        Bitmap dots = draw(indicator);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
        assertFalse(dots.sameAs(draw(indicator)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, pager.getCurrentItem());
        assertTrue(dots.sameAs(draw(indicator)));

        // Left with back, the screen pages no more.
        controller.pause().stop().destroy();
        // The pager is already on page 0, so any advance after destroy would show up as page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void oneAppHidesTheIndicatorAndNoneHidesTheBlock() {
        // One other app gives one page with the dots hidden; no other app hides the block, the
        // pager and the dots.
        PreviewActivity preview = TestHost.open(PreviewActivity.class, OWN, FRAMES);
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.viewpagerImagePreview)).getAdapter().getCount());
        assertEquals(View.GONE, preview.findViewById(R.id.indicatorPreview).getVisibility());

        preview = TestHost.open(PreviewActivity.class, OWN, RETIRED);
        assertEquals(View.GONE, preview.findViewById(R.id.includeMain).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.viewpagerImagePreview).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.indicatorPreview).getVisibility());
    }
}
