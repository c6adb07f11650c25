/* Stand-in for the mobile ads SDK (not rebuilt here): it loads nothing over the network and checks no id. */
package com.google.android.gms.ads;

/** A load error. */
public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
