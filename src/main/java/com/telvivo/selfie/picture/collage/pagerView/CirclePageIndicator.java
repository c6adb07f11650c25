/*
 * Draws page dots for a ViewPager. setViewPager registers this view as the pager's page listener
 * and reads the current page, and onPageSelected updates that page and redraws. Nothing is drawn
 * until a pager with an adapter is set. The dot count is read from the adapter on each draw, and
 * the dots change only when a page is selected, not while a swipe is in progress.
 */
package com.telvivo.selfie.picture.collage.pagerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * One dot per page of the given ViewPager, centred in a row: the current page's dot is filled,
 * the others are rings. It redraws when the pager selects another page.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 4dp in pixels, used both for the dot size and the spacing between dots.
     */
    private final float radius;
    private ViewPager viewPager;
    private int current;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        fillPaint.setColor(Color.WHITE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(density);
    }

    /**
     * The old pager is unhooked first so it can no longer move the dots.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        // Read here because onPageSelected fires only on later changes.
        current = pager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // Centres are three radii apart, leaving a one-radius gap between two-radius-wide dots.
        float step = 3 * radius;
        // Starts half the row's span left of centre: with 3 dots, an 8px radius (a 24px step) and
        // a 200px width, the dots fall at 76, 100 and 124.
        float x = (getWidth() - (count - 1) * step) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++, x += step) {
            canvas.drawCircle(x, y, radius, i == current ? fillPaint : ringPaint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
