/*
 * Draws an animated loading indicator whose style is picked by an integer layout attribute. The
 * constructor reads that type and a colour, builds a fill paint, creates the matching
 * BaseIndicator subclass and attaches it to this view. The first layout asks the indicator to
 * create its animators. Attaching to a window or becoming visible starts them, hiding ends them,
 * and detaching cancels them. Each onDraw hands the canvas and the shared paint to the indicator,
 * and measuring falls back to a 45dp square.
 */
package com.selmeria.mylibs.loadindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import common.StyleableAttrs;
import indicators.IndicatorAnimation0;
import indicators.IndicatorAnimation1;
import indicators.IndicatorAnimation2;
import indicators.IndicatorAnimation3;
import indicators.IndicatorAnimation4;
import indicators.IndicatorAnimation5;
import indicators.IndicatorAnimation6;
import indicators.IndicatorAnimation7;
import indicators.IndicatorAnimation8;
import indicators.IndicatorAnimation9;
import indicators.IndicatorAnimation10;
import indicators.IndicatorAnimation11;
import indicators.IndicatorAnimation12;
import indicators.IndicatorAnimation13;
import indicators.IndicatorAnimation14;
import indicators.IndicatorAnimation15;
import indicators.IndicatorAnimation16;
import indicators.IndicatorAnimation17;
import indicators.IndicatorAnimation18;
import indicators.IndicatorAnimation19;
import indicators.IndicatorAnimation20;
import indicators.IndicatorAnimation21;
import indicators.IndicatorAnimation22;
import indicators.IndicatorAnimation23;
import indicators.IndicatorAnimation24;
import indicators.IndicatorAnimation25;
import indicators.IndicatorAnimation26;
import indicators.IndicatorAnimation27;

/**
 * 指示器视图
 */
public class AVLoadingIndicatorView extends View {

    /**
     * Set in initIndicator. The indicator type must be 0 to 27, because any other value leaves
     * this null and the attachTo call then throws.
     */
    BaseIndicator indicator;
    int indicatorColor;
    /**
     * Read from the styled attributes, defaulting to 0.
     */
    int indicatorType;
    /**
     * A single paint built once in init and passed to the indicator on every draw, so the
     * indicator colour lives here.
     */
    Paint paint;

    /**
     * Becomes true on the first layout, once the animators exist. Before that a window attach has
     * nothing to start.
     */
    private boolean laidOut;

    /**
     * Passes defStyle 0 to init, which does not use it.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    /**
     * Maps the type index to one indicator class. attachTo gives the indicator a weak link back to
     * this view so it can read its size and request redraws.
     */
    private void initIndicator() {
        switch (indicatorType) {
            case 0:
                indicator = new IndicatorAnimation0();
                break;
            case 1:
                indicator = new IndicatorAnimation1();
                break;
            case 2:
                indicator = new IndicatorAnimation2();
                break;
            case 3:
                indicator = new IndicatorAnimation3();
                break;
            case 4:
                indicator = new IndicatorAnimation4();
                break;
            case 5:
                indicator = new IndicatorAnimation5();
                break;
            case 6:
                indicator = new IndicatorAnimation6();
                break;
            case 7:
                indicator = new IndicatorAnimation7();
                break;
            case 8:
                indicator = new IndicatorAnimation8();
                break;
            case 9:
                indicator = new IndicatorAnimation9();
                break;
            case 10:
                indicator = new IndicatorAnimation10();
                break;
            case 11:
                indicator = new IndicatorAnimation11();
                break;
            case 12:
                indicator = new IndicatorAnimation12();
                break;
            case 13:
                indicator = new IndicatorAnimation13();
                break;
            case 14:
                indicator = new IndicatorAnimation14();
                break;
            case 15:
                indicator = new IndicatorAnimation15();
                break;
            case 16:
                indicator = new IndicatorAnimation16();
                break;
            case 17:
                indicator = new IndicatorAnimation17();
                break;
            case 18:
                indicator = new IndicatorAnimation18();
                break;
            case 19:
                indicator = new IndicatorAnimation19();
                break;
            case 20:
                indicator = new IndicatorAnimation20();
                break;
            case 21:
                indicator = new IndicatorAnimation21();
                break;
            case 22:
                indicator = new IndicatorAnimation22();
                break;
            case 23:
                indicator = new IndicatorAnimation23();
                break;
            case 24:
                indicator = new IndicatorAnimation24();
                break;
            case 25:
                indicator = new IndicatorAnimation25();
                break;
            case 26:
                indicator = new IndicatorAnimation26();
                break;
            case 27:
                indicator = new IndicatorAnimation27();
                break;
        }

        indicator.attachTo(this);
    }

    /**
     * Truncates toward zero. At density 2.75, 45dp gives 123.75, which becomes 123 px.
     */
    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (density * dp);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // The type and colour indexes point into the StyleableAttrs.indicatorAttrs array used for
        // this lookup.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, StyleableAttrs.indicatorAttrs);

        indicatorType = a.getInt(StyleableAttrs.indicatorTypeIndex, 0);
        indicatorColor = a.getColor(StyleableAttrs.indicatorColorIndex, Color.WHITE);

        // The TypedArray must be recycled once both values are copied out, and it must not be read
        // after this.
        a.recycle();

        // The paint is anti-aliased and fill-only, and it takes the attribute colour (white by
        // default).
        paint = new Paint();
        paint.setColor(indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // This has to run after indicatorType is read, because the switch depends on it.
        initIndicator();
    }

    /**
     * EXACTLY uses the parent's size, AT_MOST caps the default at the parent's limit, and
     * UNSPECIFIED keeps the default. For example, a default of 123 with AT_MOST 100 gives 100, and
     * with EXACTLY 200 gives 200.
     */
    private int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        }

        return result;
    }

    void setupAnimators() {
        indicator.setupAnimators();
    }

    void drawIndicator(Canvas canvas) {
        indicator.draw(canvas, paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On a first attach, layout has not happened yet, so nothing is started here. A later
        // re-attach restarts the existing animators.
        if (laidOut) {
            indicator.dispatchAction(BaseIndicator.AnimAction.START);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // CANCEL stops running animators where they are, unlike the END sent when the view is
        // hidden. It does nothing if the animators were never created.
        indicator.dispatchAction(BaseIndicator.AnimAction.CANCEL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // View.layout has already set the frame by now, so width and height read through the
        // indicator are the laid-out size when the animators are created. This creates the
        // animators but does not start them.
        if (!laidOut) {
            laidOut = true;
            setupAnimators();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 45dp is the preferred size on both axes, used when the parent does not fix it.
        int desiredWidth = dpToPx(45);
        int desiredHeight = dpToPx(45);

        final int width = measureSize(desiredWidth, widthMeasureSpec);
        final int height = measureSize(desiredHeight, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    public void setVisibility(int v) {
        // Repeated calls with the current visibility do nothing, so animators are not restarted or
        // ended twice.
        if (getVisibility() != v) {
            super.setVisibility(v);

            if (v == GONE || v == INVISIBLE) {
                // END jumps running animators to their end state. A later return to VISIBLE starts
                // them again.
                indicator.dispatchAction(BaseIndicator.AnimAction.END);
            } else {
                indicator.dispatchAction(BaseIndicator.AnimAction.START);
            }
        }
    }

}
