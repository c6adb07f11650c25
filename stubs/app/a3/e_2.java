/* Stand-in for the mobile ads SDK (not rebuilt here): it loads nothing over the network and checks no id. */
package a3;

/** An ad request, built by {@link a_2}. */
public class e_2 {

    /** The request builder; {@code c()} builds. */
    public static class a_2 {
        public e_2 c() {
            return new e_2();
        }
    }
}
