/*
 * Stand-in for the chart library (2.x-style API), which no reachable registry serves: a small
 * working replacement with only the members that the app calls.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Bar colour sets, one per tab.
 */
public class ColorTemplate {

    /**
     * These RGB values are not the library's, so the same-named sets look different there.
     */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(140, 200, 120), Color.rgb(250, 210, 110), Color.rgb(240, 140, 110),
            Color.rgb(120, 180, 230), Color.rgb(190, 150, 220)};
    public static final int[] PASTEL_COLORS = {
            Color.rgb(100, 170, 210), Color.rgb(230, 170, 120), Color.rgb(150, 200, 150),
            Color.rgb(210, 130, 160), Color.rgb(170, 160, 120)};
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(60, 150, 160), Color.rgb(110, 190, 180), Color.rgb(170, 210, 190),
            Color.rgb(40, 110, 130), Color.rgb(150, 180, 200)};
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(200, 50, 60), Color.rgb(250, 150, 30), Color.rgb(240, 210, 40),
            Color.rgb(60, 170, 80), Color.rgb(50, 110, 200)};
}
