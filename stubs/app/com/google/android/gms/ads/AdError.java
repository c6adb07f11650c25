/* Stand-in for the mobile ads SDK (not rebuilt here): it loads nothing over the network and checks no id. */
package com.google.android.gms.ads;

/** An ad error. */
public class AdError {
    public final String message;

    public AdError(String message) {
        this.message = message;
    }
}
