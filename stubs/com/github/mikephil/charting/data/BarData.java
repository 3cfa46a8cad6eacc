/*
 * Stand-in for the chart library (2.x-style API), which no reachable registry serves: a small
 * working replacement with only the members that the app calls.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The x labels and the data set of a bar chart.
 */
public class BarData {

    private final List<String> mXVals;
    /**
     * This holds only one data set, but the library's BarData keeps a list.
     */
    private final BarDataSet mDataSet;

    public BarData(List<String> xVals, BarDataSet dataSet) {
        mXVals = xVals;
        mDataSet = dataSet;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public BarDataSet getDataSet() {
        return mDataSet;
    }
}
