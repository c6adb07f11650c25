package pattern;
// SKELETON: compiles only; to be written for real.
public class PatternGroup {
    public int[] getPatternIds() { return new int[0]; }
    public int getIconResId() { return 0; }
}
