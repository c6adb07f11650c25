package album;

import java.util.ArrayList;

/**
 * Keeps the latest scan of the album folder for the app.
 */
public class AlbumRepository {
    private static ArrayList<AlbumItem> albums = new ArrayList<>();

    public static synchronized void saveAlbums(ArrayList<AlbumItem> list) {
        albums = list;
    }
}
