package com.telvivo.selfie.picture.collage.pagerView;
// SKELETON: compiles only; to be written for real.
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
public class CirclePageIndicator extends View {
    public CirclePageIndicator(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setViewPager(ViewPager pager) { }
}
