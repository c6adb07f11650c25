package gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * One media-store bucket: its photos' ids, paths and orientations in parallel lists, newest first.
 */
public class Album {
    public int bucketId;
    public String name;
    public int coverId;
    public List<Integer> photoIds = new ArrayList<>();
    public List<String> paths = new ArrayList<>();
    public List<Integer> orientations = new ArrayList<>();
    public List<PhotoItem> photoItems;
}
