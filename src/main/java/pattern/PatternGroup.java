package pattern;

/**
 * One tab of the pattern dialog: its icon and the thumbnails of its patterns. Each thumbnail
 * drawable has the name of its pattern asset.
 */
public class PatternGroup {
    private final int iconResId;
    private final int[] patternIds;

    public PatternGroup(int iconResId, int[] patternIds) {
        this.iconResId = iconResId;
        this.patternIds = patternIds;
    }

    public int[] getPatternIds() {
        return patternIds;
    }

    public int getIconResId() {
        return iconResId;
    }
}
