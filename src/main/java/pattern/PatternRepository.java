package pattern;

import com.telvivo.selfie.picture.collage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pattern groups shipped with the app. Patterns are numbered across the groups, so each
 * asset name (ideal1, ideal2 and on) is that of one thumbnail.
 */
public class PatternRepository {

    public static List<PatternGroup> loadGroups() {
        List<PatternGroup> groups = new ArrayList<>();
        groups.add(new PatternGroup(R.drawable.ideal1, new int[]{R.drawable.ideal1, R.drawable.ideal2,
                R.drawable.ideal3, R.drawable.ideal4, R.drawable.ideal5, R.drawable.ideal6}));
        groups.add(new PatternGroup(R.drawable.ideal7, new int[]{R.drawable.ideal7, R.drawable.ideal8,
                R.drawable.ideal9, R.drawable.ideal10, R.drawable.ideal11, R.drawable.ideal12}));
        return groups;
    }
}
