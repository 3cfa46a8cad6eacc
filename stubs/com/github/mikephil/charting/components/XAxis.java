/*
 * Stand-in for the chart library (2.x-style API), which no reachable registry serves: a small
 * working replacement with only the members that the app calls.
 */
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/**
 * The x axis, its labels always under the bars: their typeface, its grid lines and how many
 * labels are skipped between two drawn ones.
 */
public class XAxis {

    public enum XAxisPosition {
        BOTTOM
    }

    private Typeface mTypeface = Typeface.DEFAULT;
    private boolean mDrawGridLines = true;
    private int mSpaceBetweenLabels = 4;

    /**
     * BOTTOM is the only position, so there is nothing to store.
     */
    public void setPosition(XAxisPosition position) {
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    /**
     * The library treats this as character spacing fitted to label widths, but here it is a plain
     * count of skipped labels.
     */
    public void setSpaceBetweenLabels(int skipped) {
        mSpaceBetweenLabels = skipped;
    }

    public int getSpaceBetweenLabels() {
        return mSpaceBetweenLabels;
    }
}
