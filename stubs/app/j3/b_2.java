/* Stand-in for the mobile ads SDK (not rebuilt here): it loads nothing over the network and checks no id. */
package j3;

import a3.j_2;

/** Interstitial load callback: {@code a} failed, {@code b} loaded. */
public abstract class b_2 {
    public void a(j_2 loadAdError) {
    }

    public void b(a_2 interstitialAd) {
    }
}
