package config;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.Random;

/**
 * Screen size, read by init, and the app's store and promo-feed constants.
 */
public class AppConfig {
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    public static final String STORE_NAME = "Telvivo Apps";
    public static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
    public static final String LINK_PREFIX = STORE_URL;
    public static final String DEVELOPER_ID = "Telvivo";

    /**
     * The promo feed's base URL is a setting (system property promo.feed.url); without it the
     * fetch fails and the cached list is used.
     */
    private static final String FEED_URL = System.getProperty("promo.feed.url", "");
    public static final String ADS_URL = FEED_URL + "apps.json";
    public static final String imageBaseUrl = FEED_URL + "images/";

    private static final Random random = new Random();

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        SCREEN_WIDTH = metrics.widthPixels;
        SCREEN_HEIGHT = metrics.heightPixels;
    }

    /**
     * A random int from min to max, both included.
     */
    public static int randomBetween(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
