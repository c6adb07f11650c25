/*
 * Checks the promo block on the main screen. The four fixtures are the app's own package, one
 * entry created with false, and two created with true. The block must skip the own and false
 * entries and show the first remaining one, FRAMES. PromoFeedStub serves the images and is stopped
 * after each test.
 */
package com.telvivo.selfie.picture.collage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import promo.AdItem;
import stubs.promo.PromoFeedStub;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * This entry shares the app's package name, which is why it is never shown.
     */
    static final AdItem OWN = new AdItem("com.telvivo.selfie.picture.collage", "collage.png", true);
    static final AdItem RETIRED = new AdItem("org.example.promo.retired", "retired.png", false);
    static final AdItem FRAMES = new AdItem("org.example.promo.frames", "frames.png", true);
    static final AdItem FILTERS = new AdItem("org.example.promo.filters", "filters.png", true);

    @After
    public void stopFeed() {
        PromoFeedStub.stop();
    }

    @Test
    public void bannerShowsFirstActiveOtherAppAndOpensItsStorePage() throws Exception {
        PromoFeedStub.start();
        MainActivity main = TestHost.open(MainActivity.class, OWN, RETIRED, FRAMES, FILTERS);
        ImageView banner = main.findViewById(R.id.viewpagerImage);
        // The banner image arrives asynchronously, so the test waits for a drawable. It then
        // checks the first pixel against the colour of the image served for FRAMES.
        TestHost.idleUntil(() -> banner.getDrawable() != null);
        assertEquals(0xFF00897B, ((BitmapDrawable) banner.getDrawable()).getBitmap().getPixel(0, 0));
        banner.performClick();
        assertEquals("market://details?id=org.example.promo.frames", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void withNoOtherActiveAppTheBlockIsHidden() {
        // Only the own and false entries remain, so the whole block is GONE. No feed is started,
        // since no image is fetched.
        MainActivity main = TestHost.open(MainActivity.class, OWN, RETIRED);
        assertEquals(View.GONE, main.findViewById(R.id.includeMainAA).getVisibility());
    }
}
