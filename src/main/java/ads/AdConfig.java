package ads;

import com.google.android.gms.ads.AdSize;

/**
 * Ad unit ids and the banner size.
 */
public class AdConfig {
    public static final String BANNER_AD_UNIT_ID = "collage-banner";
    public static final String INTERSTITIAL_AD_UNIT_ID = "collage-interstitial";
    public static final AdSize BANNER = AdSize.BANNER;
}
