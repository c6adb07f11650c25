package indicators;
// SKELETON: compiles only; to be written for real.
import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import com.selmeria.mylibs.loadindicator.BaseIndicator;
import java.util.ArrayList;
import java.util.List;
public class IndicatorAnimation17 extends BaseIndicator {
    @Override public List<Animator> createAnimators() { return new ArrayList<>(); }
    @Override public void draw(Canvas canvas, Paint paint) { }
}
