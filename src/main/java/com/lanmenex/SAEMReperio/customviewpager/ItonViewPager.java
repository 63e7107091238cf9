/*
 * ViewPager with a switch that, when off, makes it ignore all touches so pages cannot be swiped.
 * Page changes made in code still work, because setCurrentItem is not overridden.
 */
package com.lanmenex.SAEMReperio.customviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off, e.g. while a settings panel is open.
 */
public class ItonViewPager extends ViewPager {

    private boolean canScroll = true;

    public ItonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With scrolling off, this returns false without calling super, so the gesture goes to the
        // child views and the pager never starts a drag.
        return canScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canScroll && super.onTouchEvent(event);
    }
}
