/* Stand-in for the mobile ads SDK (not rebuilt here): it loads nothing over the network and checks no id. */
package a3;

/** Banner listener: {@code n} is called when a load failed, {@code p} when it succeeded. */
public abstract class b_2 {
    public void n(j_2 loadAdError) {
    }

    public void p() {
    }
}
