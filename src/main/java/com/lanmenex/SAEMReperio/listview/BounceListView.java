/*
 * ListView that replaces the vertical overscroll limit passed to overScrollBy with a fixed
 * distance scaled by screen density. The horizontal limits stay as the list computed them.
 */
package com.lanmenex.SAEMReperio.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that lets the list be pulled up to 200 dp past either end; it springs back on release.
 */
public class BounceListView extends ListView {

    private static final int MAX_Y_OVERSCROLL_DISTANCE = 200;
    private final int maxYOverscrollDistance;

    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dp value is converted to pixels once, at construction: a density of 2.0 gives 400
        // px. The int cast drops any fraction.
        maxYOverscrollDistance = (int) (context.getResources().getDisplayMetrics().density * MAX_Y_OVERSCROLL_DISTANCE);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxYOverscrollDistance, isTouchEvent);
    }
}
