package piece;

import android.view.MotionEvent;

/**
 * Follows a two-finger twist. While two fingers are down, each move reports to the listener,
 * and getAngle gives how far, in degrees, the line between the fingers has turned since the
 * second finger came down: counter-clockwise on screen is positive.
 */
public class TouchController {

    public interface TouchListener {
        void onRotate(TouchController controller);
    }

    private final TouchListener listener;
    private boolean twisting;
    private float startAngle;
    private float angle;

    public TouchController(TouchListener listener) {
        this.listener = listener;
    }

    public void handleEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    twisting = true;
                    startAngle = lineAngle(event);
                    angle = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (twisting && event.getPointerCount() >= 2) {
                    // Kept within -180..180 so crossing the atan2 seam does not jump a full turn.
                    angle = ((startAngle - lineAngle(event)) % 360 + 540) % 360 - 180;
                    listener.onRotate(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                twisting = false;
                break;
            default:
                break;
        }
    }

    public float getAngle() {
        return angle;
    }

    private static float lineAngle(MotionEvent event) {
        return ImageUtils.angleBetween(event.getX(1), event.getY(1), event.getX(0), event.getY(0));
    }
}
