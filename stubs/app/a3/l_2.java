/* Stand-in for the mobile ads SDK (not rebuilt here): it loads nothing over the network and checks no id. */
package a3;

import android.content.Context;

/** SDK initialisation. */
public class l_2 {
    public static void a(Context context) {
    }
}
