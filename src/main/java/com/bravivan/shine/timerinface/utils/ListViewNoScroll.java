/*
 * Replaces the parent's height limit with a very large AT_MOST bound before the normal ListView
 * measure, so the list takes the height its rows need.
 */
package com.bravivan.shine.timerinface.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that measures to the full height of its rows, so the whole list shows inside the
 * tab's scrolling page.
 */
public class ListViewNoScroll extends ListView {

    public ListViewNoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit in the remaining bits.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
