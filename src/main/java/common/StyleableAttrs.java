package common;

import com.telvivo.selfie.picture.collage.R;

/**
 * The attributes of AVLoadingIndicatorView: its styleable array and the indices of indicator (the
 * animation type, 0 to 27) and indicator_color.
 */
public class StyleableAttrs {
    public static final int[] indicatorAttrs = R.styleable.AVLoadingIndicatorView;
    public static final int indicatorTypeIndex = R.styleable.AVLoadingIndicatorView_indicator;
    public static final int indicatorColorIndex = R.styleable.AVLoadingIndicatorView_indicator_color;
}
