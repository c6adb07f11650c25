/*
 * Drives the app under Robolectric from SplashActivity to MainActivity and keeps a picture of
 * where it ends up. The splash activity is built, and the main looper is advanced in 100 ms steps
 * until the splash asks to start another activity or 30 s of wall time pass. TestHost.next then
 * moves on to MainActivity. The test waits for the banner to settle, draws the whole window into a
 * bitmap and writes it as a PNG under target. PromoFeedStub is started before anything else and
 * stopped in finally, so it stops even when an assertion fails.
 */
package com.telvivo.selfie.picture.collage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.promo.PromoFeedStub;

/**
 * The start (mvn test -Dtest=AppStart): the app on a phone-sized screen, from the launcher's
 * SplashActivity to MainActivity, with storage granted, photos in the media store and the promo
 * feed stand-in running. Prints the activity reached and saves its screen as target/MainActivity.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        TestHost.prepare(6);
        PromoFeedStub.start();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The limit is real wall-clock time, so a splash that never starts anything ends the
            // loop instead of hanging the test.
            long end = System.currentTimeMillis() + 30000;
            while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                // Idling the main looper for 100 ms runs delayed posts; the short real sleep lets
                // time pass for work that the looper does not drive.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            MainActivity main = TestHost.next(splash, MainActivity.class);
            ImageView banner = main.findViewById(R.id.viewpagerImage);
            // Either a loaded drawable or a banner that is not visible ends the wait, so a banner
            // that stays hidden does not stall the test.
            TestHost.idleUntil(() -> banner.getDrawable() != null || banner.getVisibility() != View.VISIBLE);
            System.out.println("Reached: " + main.getLocalClassName());

            View screen = main.getWindow().getDecorView();
            // The qualifiers give a 360 x 640 dp screen at xhdpi (2x), which is 720 x 1280 px; the
            // bitmap takes the decor view's laid-out size.
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            File png = new File("target", "MainActivity.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
            assertEquals(MainActivity.class, main.getClass());
        } finally {
            PromoFeedStub.stop();
        }
    }
}
