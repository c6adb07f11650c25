package gallery;

import android.content.Context;

/**
 * A cell of the gallery grid: an album (cover, name and photo count) or a photo with the number
 * of times it is selected.
 */
public class PhotoItem {
    public final String name;
    public final String path;
    public final String count;
    public final boolean isAlbum;
    public final int imageId;
    public final int orientation;
    public int selectedCount;

    public PhotoItem(Context context, String name, String path, String count, boolean isAlbum, int imageId, int orientation) {
        this.name = name;
        this.path = path;
        this.count = count;
        this.isAlbum = isAlbum;
        this.imageId = imageId;
        this.orientation = orientation;
    }
}
