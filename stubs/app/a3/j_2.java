/* Stand-in for the mobile ads SDK (not rebuilt here): it loads nothing over the network and checks no id. */
package a3;

/** A load error. */
public class j_2 extends a_2 {
    public j_2(String message) {
        super(message);
    }
}
