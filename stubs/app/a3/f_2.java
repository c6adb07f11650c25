/* Stand-in for the mobile ads SDK (not rebuilt here): it loads nothing over the network and checks no id. */
package a3;

/** A banner size in dp. */
public class f_2 {
    /** The standard 320 x 50 banner. */
    public static final f_2 i = new f_2(320, 50);

    public final int width;
    public final int height;

    public f_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
