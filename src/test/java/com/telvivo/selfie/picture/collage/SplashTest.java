/*
 * Robolectric tests of the splash screen: it takes the promo list from the feed served by
 * PromoFeedStub, or else from JSON cached under preference "data_ShowDialogApp", hands it to the
 * application, and opens MainActivity a second later. Each test drives the splash through
 * runSplash, which first clears the application's list and later reads it back. The feed stub is
 * started only by the test that needs it and is stopped after every test.
 */
package com.telvivo.selfie.picture.collage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import preferences.PreferenceStore;
import stubs.promo.PromoFeedStub;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();

    @After
    public void stopFeed() {
        PromoFeedStub.stop();
    }

    /** Runs the splash until it hands a list to the app; checks Main opens 1 s later, and returns the list's size. */
    private int runSplash() {
        // Without this reset, a second run in the same test would find the previous list and end
        // its wait at once.
        app.setPromoApps(null);
        // The splash's loading indicator repeats forever: frames must not move the clock on.
        ShadowChoreographer.setPaused(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The wait loops until the splash's background load posts its result to the main looper.
        TestHost.idleUntil(() -> app.getPromoApps() != null);
        // Checked the moment the list arrives: the start of Main is delayed and is not tied to the
        // list.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // With the clock otherwise still, this advances it by exactly one second and runs the
        // tasks that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return app.getPromoApps().size();
    }

    private void goOffline() {
        // With no active network, the splash's connectivity check finds nothing; the setting stays
        // for the rest of the test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void onlineFetchesCachesAndParsesTheFeed() throws Exception {
        PromoFeedStub.start();
        assertEquals(4, runSplash());
        assertEquals("org.example.promo.frames", app.getPromoApps().get(2).getPackageName());
        assertEquals("frames.png", app.getPromoApps().get(2).getImagePath());
        // An entry marked inactive is still kept in the list.
        assertFalse(app.getPromoApps().get(1).isActive());
        // The raw feed is stored under the key that the cache test seeds by hand.
        assertTrue(new PreferenceStore(app).getString("data_ShowDialogApp", "").contains("org.example.promo.filters"));
    }

    @Test
    public void serverDownOrNoNetworkUsesTheCache() {
        new PreferenceStore(app).putString("data_ShowDialogApp",
                "{\"apps\":[{\"package\":\"org.example.cached\",\"image\":\"c.png\",\"active\":true}]}");
        // The feed stub is not started here, so the fetch fails even though a network is present.
        assertEquals(1, runSplash());
        goOffline();
        assertEquals(1, runSplash());
        assertEquals("org.example.cached", app.getPromoApps().get(0).getPackageName());
    }

    @Test
    public void withNoCacheTheListIsEmptyAndMainStillOpens() {
        // With neither feed nor cache, the list is empty but not null, and runSplash still sees
        // Main start.
        assertEquals(0, runSplash());
        goOffline();
        assertEquals(0, runSplash());
    }
}
