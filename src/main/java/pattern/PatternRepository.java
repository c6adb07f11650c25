package pattern;
// SKELETON: compiles only; to be written for real.
import java.util.ArrayList;
import java.util.List;
public class PatternRepository {
    public static List<PatternGroup> loadGroups() { return new ArrayList<>(); }
}
