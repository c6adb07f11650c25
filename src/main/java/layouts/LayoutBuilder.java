package layouts;

import android.graphics.PointF;

import com.telvivo.selfie.picture.collage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The preset layouts ("groups", one per style tab) for a number of photos on a w x h canvas.
 *
 * <p>A collage layout is a set of rows (or, turned, columns), each split into equal cells; the
 * cells tile the canvas. Each row spec below gives three layouts: rows, columns (unless they are
 * the same cells), and rows whose inner borders slant. The first spec also gives a layout where one cell shows its photo through
 * a shape mask. A single photo gets the whole canvas, plain or through each mask. A scrapbook
 * arrangement places the photos apart on a grid, each tilted.</p>
 */
public class LayoutBuilder {

    /** Cells per row, for each photo count 2..9 (index count - 2). */
    private static final int[][][] ROW_SPECS = {
            {{1, 1}},
            {{1, 2}, {2, 1}},
            {{2, 2}, {1, 3}, {3, 1}},
            {{2, 3}, {3, 2}, {1, 4}},
            {{3, 3}, {2, 2, 2}, {1, 2, 3}},
            {{3, 4}, {2, 3, 2}, {2, 2, 3}},
            {{4, 4}, {3, 2, 3}, {2, 3, 3}},
            {{3, 3, 3}, {2, 3, 4}, {4, 5}},
    };

    private static final int[] MASKS = {R.mipmap.ahihi_mask_heart, R.mipmap.ahihi_mask_circle, R.mipmap.ahihi_mask_hexagon,
            R.mipmap.ahihi_mask_butterfly, R.mipmap.ahihi_mask_cloud, R.mipmap.ahihi_mask_clover, R.mipmap.ahihi_mask_leaf,
            R.mipmap.ahihi_mask_left_foot, R.mipmap.ahihi_mask_diamond, R.mipmap.ahihi_mask_santa, R.mipmap.ahihi_mask_snowman,
            R.mipmap.ahihi_mask_paw, R.mipmap.ahihi_mask_egg, R.mipmap.ahihi_mask_twitter};

    private static final int[] ICONS = {R.mipmap.ic_layout_1, R.mipmap.ic_layout_2, R.mipmap.ic_layout_3, R.mipmap.ic_layout_4,
            R.mipmap.ic_layout_5, R.mipmap.ic_layout_6, R.mipmap.ic_layout_7, R.mipmap.ic_layout_8, R.mipmap.ic_layout_9};

    /** Slant of inner borders, as a fraction of the canvas side, in the slanted layouts. */
    private static final float SLANT = 0.08f;

    /** Style-tab icons, indexed by photo count - 1, one per group that create builds for that count. */
    public static int[][] iconSets = new int[9][];

    static {
        for (int n = 1; n <= 9; n++) {
            List<Group> groups = create(n, 90, 90, false).groups;
            iconSets[n - 1] = new int[groups.size()];
            for (int i = 0; i < groups.size(); i++) {
                // A mask layout shows its mask as its icon.
                List<MaskSpec> masks = groups.get(i).masks;
                iconSets[n - 1][i] = masks.isEmpty() ? ICONS[i % ICONS.length] : masks.get(0).maskResId;
            }
        }
    }

    public List<Group> groups = new ArrayList<>();

    public static class Group {
        /** The polygon of each piece, in canvas pixels. */
        public List<PointF[]> pointSets = new ArrayList<>();
        public List<MaskSpec> masks = new ArrayList<>();
        private Float[] rotations;
        private int selected = -1;

        /** The tilt in degrees of piece index, or null for an upright piece. */
        public Float getRotations(int index) {
            return rotations == null ? null : rotations[index];
        }

        /** The piece the layout features (its shaped one), or -1. */
        public int getSelected() {
            return selected;
        }
    }

    /** The layouts for count photos (1..9) on a w x h canvas; null for any other count. */
    public static LayoutBuilder create(int count, int w, int h, boolean scrapBook) {
        if (count < 1 || count > 9) {
            return null;
        }
        LayoutBuilder builder = new LayoutBuilder();
        if (scrapBook) {
            builder.groups.add(scatter(count, w, h));
        } else if (count == 1) {
            builder.groups.add(grid(new int[]{1}, w, h, false, 0));
            for (int mask : MASKS) {
                builder.groups.add(masked(grid(new int[]{1}, w, h, false, 0), 0, mask));
            }
        } else {
            int[][] specs = ROW_SPECS[count - 2];
            for (int[] spec : specs) {
                builder.groups.add(grid(spec, w, h, false, 0));
                if (!square(spec)) {
                    builder.groups.add(grid(spec, w, h, true, 0));
                }
                builder.groups.add(grid(spec, w, h, false, SLANT));
            }
            builder.groups.add(masked(grid(specs[0], w, h, false, 0), count / 2, MASKS[count % MASKS.length]));
        }
        return builder;
    }

    /** Whether the rows turned into columns give the same cells (n rows of n). */
    private static boolean square(int[] spec) {
        for (int cells : spec) {
            if (cells != spec.length) {
                return false;
            }
        }
        return true;
    }

    private static Group masked(Group group, int piece, int maskResId) {
        MaskSpec spec = new MaskSpec();
        spec.pieceIndex = piece;
        spec.maskResId = maskResId;
        group.masks.add(spec);
        group.selected = piece;
        return group;
    }

    /**
     * Rows of equal height, each split into equal cells; turned, the rows become columns. With a
     * slant, each inner border between rows runs from slant above to slant below its place, and
     * each inner border between cells leans the same way, so neighbours still share their edges.
     */
    private static Group grid(int[] spec, int w, int h, boolean turned, float slant) {
        Group group = new Group();
        int rows = spec.length;
        for (int r = 0; r < rows; r++) {
            int cells = spec[r];
            for (int c = 0; c < cells; c++) {
                float x0 = (float) c / cells;
                float x1 = (float) (c + 1) / cells;
                // Corners in the unit square: top-left, top-right, bottom-right, bottom-left.
                float[] us = {lean(x0, slant, true), lean(x1, slant, true), lean(x1, slant, false), lean(x0, slant, false)};
                PointF[] points = new PointF[4];
                for (int k = 0; k < 4; k++) {
                    float u = us[k];
                    float v = rowBorder(k < 2 ? r : r + 1, rows, u, slant);
                    points[k] = turned ? new PointF(v * w, u * h) : new PointF(u * w, v * h);
                }
                group.pointSets.add(points);
            }
        }
        return group;
    }

    /** The height (unit square) of border b between rows at x; outer borders stay straight. */
    private static float rowBorder(int b, int rows, float x, float slant) {
        float y = (float) b / rows;
        if (b == 0 || b == rows) {
            return y;
        }
        float sign = b % 2 == 0 ? 1 : -1;
        return y + sign * slant * (1 - 2 * x);
    }

    /** The x of a cell border at the top or bottom of its row; inner borders lean by slant. */
    private static float lean(float x, float slant, boolean top) {
        if (x <= 0 || x >= 1) {
            return x;
        }
        return x + (top ? slant : -slant) / 2;
    }

    /** Photos spread on a grid, each in a cell shrunk to two thirds of it, so none touch, each tilted. */
    private static Group scatter(int count, int w, int h) {
        Group group = new Group();
        int cols = (int) Math.ceil(Math.sqrt(count));
        int rows = (count + cols - 1) / cols;
        group.rotations = new Float[count];
        for (int i = 0; i < count; i++) {
            int r = i / cols;
            // The last row may hold fewer photos; centre it.
            int inRow = Math.min(cols, count - r * cols);
            float cw = (float) w / cols;
            float ch = (float) h / rows;
            float cx = (w - inRow * cw) / 2 + (i % cols + 0.5f) * cw;
            float cy = (r + 0.5f) * ch;
            float hw = cw / 3;
            float hh = ch / 3;
            group.pointSets.add(new PointF[]{new PointF(cx - hw, cy - hh), new PointF(cx + hw, cy - hh),
                    new PointF(cx + hw, cy + hh), new PointF(cx - hw, cy + hh)});
            group.rotations[i] = (i % 2 == 0 ? -1f : 1f) * (4 + 3 * (i % 3));
        }
        return group;
    }
}
