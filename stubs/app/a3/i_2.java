/* Stand-in for the mobile ads SDK (not rebuilt here): it loads nothing over the network and checks no id. */
package a3;

/** Full-screen callback: {@code b} dismissed, {@code c} failed to show, {@code e} showed. */
public abstract class i_2 {
    public void b() {
    }

    public void c(a_2 adError) {
    }

    public void e() {
    }
}
