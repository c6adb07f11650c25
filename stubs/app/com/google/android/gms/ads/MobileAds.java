/* Stand-in for the mobile ads SDK (not rebuilt here): it loads nothing over the network and checks no id. */
package com.google.android.gms.ads;

import android.content.Context;

/** SDK initialisation. */
public class MobileAds {
    public static void initialize(Context context) {
    }
}
