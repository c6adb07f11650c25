package layouts;
// SKELETON: compiles only; to be written for real.
import android.graphics.PointF;
import java.util.ArrayList;
import java.util.List;
public class LayoutBuilder {
    public static int[][] iconSets = new int[9][0];
    public List<Group> groups = new ArrayList<>();
    public static class Group {
        public List<PointF[]> pointSets = new ArrayList<>();
        public List<MaskSpec> masks;
        public Float getRotations(int index) { return null; }
        public int getSelected() { return 0; }
    }
    public static LayoutBuilder create(int count, int w, int h, boolean scrapBook) { return null; }
}
