/* Stand-in for the mobile ads SDK (not rebuilt here): it loads nothing over the network and checks no id. */
package j3;

import android.app.Activity;
import android.content.Context;

import a3.e_2;
import a3.i_2;

/**
 * An interstitial. Every load succeeds at once; showing reports "showed" and then "dismissed" to
 * the full-screen callback, as a user closing the ad would.
 */
public class a_2 {
    private i_2 callback;

    public static void a(Context context, String adUnitId, e_2 request, b_2 loadCallback) {
        loadCallback.b(new a_2());
    }

    public void b(i_2 callback) {
        this.callback = callback;
    }

    public void d(Activity activity) {
        if (callback != null) {
            callback.e();
            callback.b();
        }
    }
}
