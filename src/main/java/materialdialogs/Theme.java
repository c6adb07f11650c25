package materialdialogs;

/**
 * Colour scheme of a MaterialDialog: LIGHT draws dark text on white, DARK the reverse.
 */
public enum Theme {
    LIGHT, DARK
}
