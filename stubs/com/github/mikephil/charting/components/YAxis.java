/*
 * Stand-in for the chart library (2.x-style API), which no reachable registry serves: a small
 * working replacement with only the members that the app calls.
 */
package com.github.mikephil.charting.components;

/**
 * A y axis, drawn as a line beside the bars while enabled.
 */
public class YAxis {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /**
     * The library's axis also draws labels and grid lines.
     */
    public boolean isEnabled() {
        return mEnabled;
    }
}
