package ads;

import a3.f_2;

/**
 * Ad unit ids and the banner size.
 */
public class AdConfig {
    public static final String BANNER_AD_UNIT_ID = "collage-banner";
    public static final String INTERSTITIAL_AD_UNIT_ID = "collage-interstitial";
    public static final f_2 BANNER = f_2.i;
    public static final f_2 bannerId = BANNER;
}
