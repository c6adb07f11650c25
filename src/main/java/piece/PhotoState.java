package piece;

/**
 * Per-photo state of the editor, kept index-aligned with the photos; the editor moves it along
 * with its photo on swaps and reorders and reads nothing from it.
 */
public class PhotoState {
}
