package layouts;
// SKELETON: compiles only; to be written for real.
public class MaskSpec {
    public int pieceIndex;
    public int maskResId;
}
