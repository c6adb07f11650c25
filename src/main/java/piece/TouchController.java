package piece;
// SKELETON: compiles only; to be written for real.
import android.view.MotionEvent;
public class TouchController {
    public interface TouchListener { void onRotate(TouchController controller); }
    public TouchController(TouchListener listener) { }
    public void handleEvent(MotionEvent event) { }
    public float getAngle() { return 0; }
}
