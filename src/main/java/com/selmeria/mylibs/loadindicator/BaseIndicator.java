/*
 * Base for loading indicators: it keeps a weak link to the host view and the animators a subclass
 * builds. The expected order is attachTo, then setupAnimators, then any number of dispatchAction
 * calls. Subclasses supply createAnimators and draw, and they can use getWidth, getHeight and
 * invalidateTarget to size themselves and request redraws.
 */
package com.selmeria.mylibs.loadindicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 指示器抽象类
 */
public abstract class BaseIndicator {

    /**
     * A weak reference, so the indicator does not keep a detached view from being collected.
     */
    private WeakReference<View> viewRef;
    /**
     * Null until setupAnimators runs, and dispatchAction ignores every action until then.
     */
    private List<Animator> animators;

    /**
     * 创建动画
     */
    public abstract List<Animator> createAnimators();

    /**
     * 获取目标View高度
     */
    public int getHeight(){
        // Returns 0 when no view is attached or the view has been collected. getWidth does the
        // same.
        return getTargetView() != null ? getTargetView().getHeight() : 0;
    }

    /**
     * 获取目标View
     */
    public View getTargetView() {
        // Null when attachTo was never called or the view has been collected.
        return viewRef != null ? viewRef.get() : null;
    }

    /**
     * 获取目标View宽度
     */
    public int getWidth(){
        return getTargetView() != null ? getTargetView().getWidth() : 0;
    }

    /**
     * 安装动画
     */
    public void setupAnimators() {
        // Each call replaces the list with a new one from the subclass.
        animators = createAnimators();
    }

    /**
     * 绘画了一个新的内容到窗口
     */
    public void invalidateTarget(){
        if(getTargetView() != null){
            // postInvalidate can be called from a non-UI thread, such as an animator callback.
            getTargetView().postInvalidate();
        }
    }

    /**
     * 分发动作
     */
    public void dispatchAction(AnimAction action){

        if(animators == null){
            return;
        }

        int size = animators.size();
        for (int i = 0; i < size; i++) {
            Animator animator = animators.get(i);

            // Checked first so START never restarts a running animator, and END or CANCEL skip
            // animators that are idle.
            boolean isRunning = animator.isRunning();

            switch (action){
                case START:
                    if(!isRunning)
                        animator.start();
                    break;

                case END:
                    if(isRunning)
                        animator.end();
                    break;

                case CANCEL:
                    if(isRunning) {
                        animator.cancel();
                    }
                    break;
            }

        }
    }

    /**
     * 绘画
     */
    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * 安装给目标View
     */
    public void attachTo(View v){
        viewRef = new WeakReference<>(v);
    }

    public enum AnimAction {
        START, END, CANCEL
    }

}
