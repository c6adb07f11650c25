/*
 * Holds one saved album file: its id, name, path and modification time.
 */
package album;

/**
 * A saved collage in the album folder.
 */
public class AlbumItem {
    private int id;
    private long lastModified;
    private String path;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // The only place that reads id, name and lastModified; of these fields, only path has a
        // getter.
        return "AlbumItem{id=" + id + ", name=" + name + ", path=" + path + ", lastModified=" + lastModified + "}";
    }
}
