/*
 * Stand-in for the chart library (2.x-style API), which no reachable registry serves: a small
 * working replacement with only the members that the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Draws one bar per entry, scaled to the largest value, in the data set's colours, with the x
 * labels under the bars. It neither zooms nor scales its y range to the data's minimum.
 */
public class BarChart extends View {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData mData;
    private boolean mDrawGridBackground = true;
    private boolean mDrawBarShadow = true;
    private String mDescription = "Description";
    private long mAnimationStart;
    private int mAnimationMillis;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    /**
     * Ignored, unlike the library, which refits the y range to the visible entries.
     */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
    }

    /**
     * Ignored, unlike the library, which zooms in on a double tap.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    /**
     * The bars grow from zero to their height over the longer of the two durations.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        // The library also reveals the bars left to right over the x duration.
        mAnimationStart = SystemClock.uptimeMillis();
        mAnimationMillis = Math.max(durationMillisX, durationMillisY);
        invalidate();
    }

    /**
     * The part of each bar's height drawn now, from 0 to 1.
     */
    private float getPhase() {
        if (mAnimationMillis <= 0) {
            return 1f;
        }
        return Math.min(1f, (SystemClock.uptimeMillis() - mAnimationStart) / (float) mAnimationMillis);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The library draws a no-data message when there is no data, but this stub draws nothing.
        if (mData == null || mData.getXVals().isEmpty()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float textSize = 12 * density;
        float left = 8 * density;
        float top = textSize * 2;
        float right = getWidth() - 8 * density;
        float bottom = getHeight() - textSize * 2;
        if (right <= left || bottom <= top) {
            return;
        }
        BarDataSet dataSet = mData.getDataSet();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(textSize);
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, mPaint);
        }

        int count = mData.getXVals().size();
        float slot = (right - left) / count;
        float max = 0;
        for (BarEntry entry : dataSet.getEntries()) {
            max = Math.max(max, entry.getVal());
        }
        float phase = getPhase();
        for (int i = 0; i < dataSet.getEntries().size(); i++) {
            BarEntry entry = dataSet.getEntries().get(i);
            float barLeft = left + slot * entry.getXIndex() + slot * 0.15f;
            float barRight = barLeft + slot * 0.7f;
            if (mDrawBarShadow) {
                mPaint.setColor(Color.rgb(215, 215, 215));
                canvas.drawRect(barLeft, top, barRight, bottom, mPaint);
            }
            if (max > 0) {
                mPaint.setColor(dataSet.getColor(i));
                // The library also prints each value above its bar by default.
                canvas.drawRect(barLeft, bottom - (bottom - top) * entry.getVal() / max * phase,
                        barRight, bottom, mPaint);
            }
        }

        mPaint.setColor(Color.DKGRAY);
        mPaint.setStrokeWidth(density);
        if (mXAxis.isDrawGridLinesEnabled()) {
            for (int i = 0; i <= count; i++) {
                canvas.drawLine(left + slot * i, top, left + slot * i, bottom, mPaint);
            }
        }
        canvas.drawLine(left, bottom, right, bottom, mPaint);
        // The library's left axis also draws value labels and grid lines.
        canvas.drawLine(left, top, left, bottom, mPaint);
        if (mAxisRight.isEnabled()) {
            canvas.drawLine(right, top, right, bottom, mPaint);
        }

        mPaint.setTextAlign(Paint.Align.LEFT);
        // The library puts this label in a legend with colour boxes below the chart.
        canvas.drawText(dataSet.getLabel(), left, textSize, mPaint);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mDescription, right, getHeight() - textSize * 0.3f, mPaint);

        mPaint.setTypeface(mXAxis.getTypeface());
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i += mXAxis.getSpaceBetweenLabels() + 1) {
            canvas.drawText(mData.getXVals().get(i), left + slot * (i + 0.5f),
                    bottom + textSize * 1.2f, mPaint);
        }
        mPaint.setTypeface(null);

        if (phase < 1f) {
            postInvalidateOnAnimation();
        }
    }
}
