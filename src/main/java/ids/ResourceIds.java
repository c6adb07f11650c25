/*
 * Holds four int ids as static final fields set in a static initializer, so they are not
 * compile-time constants.
 */
package ids;

// Resource ids kept as raw values.
public final class ResourceIds {

    public static final int firstId;

    public static final int secondId;
    public static final int thirdId;
    public static final int fourthId;

    static {
        firstId=2131820549;
        secondId=2131820956;
        thirdId=2131820968;
        fourthId=2131820969;
    }

}
