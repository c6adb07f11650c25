package promo;

/**
 * One app of the promo feed: its package, its image (relative to the feed's image base URL) and
 * whether it is promoted now.
 */
public class AdItem {
    private final String packageName;
    private final String imagePath;
    private final boolean active;

    public AdItem(String packageName, String imagePath, boolean active) {
        this.packageName = packageName;
        this.imagePath = imagePath;
        this.active = active;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isActive() {
        return active;
    }
}
