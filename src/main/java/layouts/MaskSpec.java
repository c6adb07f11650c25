package layouts;

/**
 * A shape mask in a layout: the piece it applies to and the mask's drawable (alpha is the shape).
 */
public class MaskSpec {
    public int pieceIndex;
    public int maskResId;
}
