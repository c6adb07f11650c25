/* Stand-in for the mobile ads SDK (not rebuilt here): it loads nothing over the network and checks no id. */
package a3;

/** An ad error. */
public class a_2 {
    public final String message;

    public a_2(String message) {
        this.message = message;
    }
}
