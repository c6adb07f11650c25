/*
 * A multidex Application that holds the promo app list, set by setPromoApps and read by activities
 * through getPromoApps.
 */
package com.telvivo.selfie.picture.collage;

import java.util.List;

import promo.AdItem;

public class AppApplication extends androidx.multidex.MultiDexApplication {

    /**
     * Null until setPromoApps is called, so getPromoApps can return null.
     */
    private List<AdItem> promoApps;

    public List<AdItem> getPromoApps() {
        return promoApps;
    }

    /**
     * Returns this so calls can be chained.
     */
    public AppApplication setPromoApps(List<AdItem> apps) {
        promoApps = apps;
        return this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
