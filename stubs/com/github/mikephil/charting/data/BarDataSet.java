/*
 * Stand-in for the chart library (2.x-style API), which no reachable registry serves: a small
 * working replacement with only the members that the app calls.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * The bars of a chart, their label and the colours they take in turn.
 */
public class BarDataSet {

    private final List<BarEntry> mEntries;
    private final String mLabel;
    private int[] mColors = {Color.rgb(140, 234, 255)};

    public BarDataSet(List<BarEntry> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    public void setColors(int[] colors) {
        mColors = colors;
    }

    public List<BarEntry> getEntries() {
        return mEntries;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getColor(int index) {
        return mColors[index % mColors.length];
    }
}
