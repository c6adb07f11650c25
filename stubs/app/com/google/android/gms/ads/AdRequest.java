/* Stand-in for the mobile ads SDK (not rebuilt here): it loads nothing over the network and checks no id. */
package com.google.android.gms.ads;

/** An ad request, built by {@link Builder}. */
public class AdRequest {

    /** The request builder. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
