/*
 * Builds a month's usage screen from database records: one list row per recorded day, a total, and
 * six bars covering five-day groups. getListDayTime picks the month, queries its records and sorts
 * them by day. updateData turns that list into rows and a total, then passes the same list to
 * updateChar. updateChar groups the seconds by day range and labels the last bar with that month's
 * end day. monthInt, set during the query, is read later by the chart labels, so the query must
 * run first.
 */
package com.bravivan.shine.timerinface;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.bravivan.shine.timerinface.database.TimerInFaceDataHelper;
import com.bravivan.shine.timerinface.database.TimerInFaceItem;
import com.bravivan.shine.timerinface.utils.ItemDataLv;
import com.bravivan.shine.timerinface.utils.ListViewNoScroll;
import com.bravivan.shine.timerinface.utils.MainUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Shows one month's usage per day from the database. It has a list of days and a six-bar chart in
 * five-day groups. It refreshes on resume and on the local "TAG_REFRESH_BRAVIVAN" broadcast.
 */
public class FragmentTabMonth extends Fragment {

    private LinearLayout no_use_face_layout;
    private ListViewNoScroll mListView;
    private CustomAdapterMonth mCustomAdapter;
    private ArrayList<ItemDataLv> mListDataView;
    private BarChart mCharMonth;
    /**
     * Shown text "month/year" for the month being displayed, set in getListDayTime.
     */
    private String mMonth;
    /**
     * Month number from 1 to 12, set in getListDayTime and used by updateChar as an index into
     * MainUtils.ENDDAYMONTH.
     */
    private int monthInt;
    private TextView total_time_tv;
    private TimerInFaceDataHelper mTimerDb;
    private TextView month_tv;
    /**
     * Registered in onResume and unregistered in onPause, so broadcasts only refresh the screen
     * while it is resumed.
     */
    private MyReceiver mMyr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One helper instance is shared, fetched once and reused by every refresh.
        mTimerDb = TimerInFaceDataHelper.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout_month, container, false);


        total_time_tv = (TextView) v.findViewById(R.id.total_time_tv);
        month_tv = (TextView) v.findViewById(R.id.month_tv);
        no_use_face_layout = (LinearLayout) v.findViewById(R.id.no_use_face_layout);
        mListView = (ListViewNoScroll) v.findViewById(R.id.day_listview);
        mListView.setFocusable(false);
        mCharMonth = (BarChart) v.findViewById(R.id.chartMonth);

        return v;
    }

    /**
     * Returns the month's records in ascending day order; the list is empty when the month has no
     * records.
     */
    private ArrayList<TimerInFaceItem> getListDayTime() {
        ArrayList<TimerInFaceItem> dayTimeList = new ArrayList<>();
        Calendar mCalendar = Calendar.getInstance();
        Date mDate = mCalendar.getTime();
        monthInt = mDate.getMonth() + 1;
        int year = mDate.getYear() + 1900;

        // A nonzero MainUtils.tempMonth replaces the current month, but the year stays the current
        // one.
        if (MainUtils.tempMonth != 0) {
            monthInt = MainUtils.tempMonth;
        }

        mMonth = monthInt + "/" + year;
        // The query text is ",month,year", for example ",3," followed by the year, so it carries
        // no day part.
        ArrayList<TimerInFaceItem> tempList = mTimerDb.getListTimerlikeId("," + monthInt + "," + year);
        // Order the entries by day, picking the smallest remaining day each pass
        while (tempList.size() > 0) {

            // 32 is above any valid day, so the first record always sets min on each pass.
            int min = 32;
            int temp = 0;
            for (int i = 0; i < tempList.size(); i++) {
                // The strict comparison keeps the earliest index among records with the same day,
                // so equal days keep their query order.
                if (min > tempList.get(i).getDay()) {
                    min = tempList.get(i).getDay();
                    temp = i;
                }
            }
            dayTimeList.add(tempList.get(temp));
            tempList.remove(temp);

        }

        return dayTimeList;
    }

    /**
     * Rebuilds the list, total and chart from the database; the receiver also calls this, so it
     * runs on every broadcast as well as on each resume.
     */
    private void updateData() {

        ArrayList<TimerInFaceItem> listTimer = getListDayTime();
        int total_time_month = 0;
        mListDataView = new ArrayList<>();
        for (int i = 0; i < listTimer.size(); i++) {
            ItemDataLv dataLv = new ItemDataLv();
            dataLv.setTitle(listTimer.get(i).getDay());
            dataLv.setSecondTime(listTimer.get(i).getTime_second());
            total_time_month += listTimer.get(i).getTime_second();
            mListDataView.add(dataLv);
        }
        month_tv.setText(mMonth);
        // A month with no records or only zero-second records shows the no-use layout; its
        // zero-second rows are built but never shown.
        if (total_time_month == 0) {
            no_use_face_layout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mCharMonth.setVisibility(View.GONE);
            total_time_tv.setText("0" + " " + getResources().getString(R.string.second));
        } else {
            no_use_face_layout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mCharMonth.setVisibility(View.VISIBLE);

            mCustomAdapter = new CustomAdapterMonth(getActivity(), R.layout.row_item_list, mListDataView);
            mListView.setAdapter(mCustomAdapter);
            ItemDataLv tempDt = new ItemDataLv();
            tempDt.setSecondTime(total_time_month);
            tempDt.makeTimeForWeekMon();
            StringBuilder timeStr = new StringBuilder();

            if (tempDt.getHour() > 1) {
                timeStr.append(tempDt.getHour() + " " + getResources().getString(R.string.hours) + " ");
            } else if (tempDt.getHour() == 1) {
                timeStr.append(tempDt.getHour() + " " + getResources().getString(R.string.hour) + " ");
            }
            if (tempDt.getMinute() > 1) {
                timeStr.append(tempDt.getMinute() + " " + getResources().getString(R.string.minutes) + " ");
            } else if (tempDt.getMinute() == 1) {
                timeStr.append(tempDt.getMinute() + " " + getResources().getString(R.string.minute) + " ");
            }
            if (tempDt.getSecond() > 1) {
                timeStr.append(tempDt.getSecond() + " " + getResources().getString(R.string.seconds) + " ");
            } else if (tempDt.getSecond() == 1) {
                timeStr.append(tempDt.getSecond() + " " + getResources().getString(R.string.second) + " ");
            }

            total_time_tv.setText(timeStr.toString());
        }

        // The chart is always rebuilt, even when it is hidden, so it never keeps an earlier
        // month's bars.
        updateChar(listTimer);
    }

    /**
     * Always produces six entries, including zero bars, so they line up with the six labels.
     */
    private void updateChar(ArrayList<TimerInFaceItem> listTimer) {

        ArrayList<BarEntry> entries = new ArrayList<>();

        int[] values = new int[6];

        for (int i = 0; i < 6; i++) {
            values[i] = 0;
        }

        for (int i = 0; i < listTimer.size(); i++) {

            int dayIndex = listTimer.get(i).getDay();
            int second = listTimer.get(i).getTime_second();

            // Days 1 to 5 go to bar 0, 6 to 10 to bar 1, and so on; any day above 25 goes to bar
            // 5. For example, day 7 with 300 seconds adds to values[1].
            if (dayIndex <= 5) {
                values[0] += second;
            } else if (dayIndex <= 10) {
                values[1] += second;
            } else if (dayIndex <= 15) {
                values[2] += second;
            } else if (dayIndex <= 20) {
                values[3] += second;
            } else if (dayIndex <= 25) {
                values[4] += second;
            } else {
                values[5] += second;
            }

        }

        for (int i = 0; i < 6; i++) {
            // Seconds are shown as minutes; for example, 300 seconds gives a bar of 5.0.
            BarEntry barEntry = new BarEntry(values[i] / 60f, i);
            entries.add(barEntry);
        }

        String mintues = getResources().getString(R.string.minutes_char);
        BarDataSet dataset = new BarDataSet(entries, mintues);
        dataset.setColors(ColorTemplate.LIBERTY_COLORS);
        ArrayList<String> labels = new ArrayList<>();

        labels.add("1-5");
        labels.add("6-10");
        labels.add("11-15");
        labels.add("16-20");
        labels.add("21-25");
        // Uses monthInt - 1 as the index, so monthInt must be between 1 and 12, including when it
        // comes from MainUtils.tempMonth.
        labels.add("26-" + MainUtils.ENDDAYMONTH[monthInt - 1]);

        BarData data = new BarData(labels, dataset);
        mCharMonth.setData(data);
        mCharMonth.setAutoScaleMinMaxEnabled(false);
        mCharMonth.setDoubleTapToZoomEnabled(false);
        mCharMonth.setDrawGridBackground(false);
        mCharMonth.setDrawBarShadow(false);
        mCharMonth.setDescription("");

        // Hide the right y-axis
        mCharMonth.getAxisRight().setEnabled(false);

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
        //  X Axis Setting
        XAxis xAxis = mCharMonth.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(tf);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(0);
        // Animation
        mCharMonth.animateXY(1268, 1268);
        mCharMonth.invalidate();

    }

    @Override
    public void onResume() {
        super.onResume();

        updateData();
        // A new receiver is made on each resume and onPause removes it, so at most one is
        // registered at a time.
        mMyr = new MyReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMyr,
                new IntentFilter("TAG_REFRESH_BRAVIVAN"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must unregister the same instance that onResume registered.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMyr);
    }

    private class CustomAdapterMonth extends ArrayAdapter<ItemDataLv> {
        private LayoutInflater inflater = null;
        private ArrayList<ItemDataLv> listData;
        private Context mContext;

        public CustomAdapterMonth(Context context, int resource,
                                  ArrayList<ItemDataLv> objects) {
            super(context, resource, objects);
            listData = objects;
            mContext = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on each call; the row title is the day of the month.
            convertView = inflater.inflate(R.layout.row_item_list, parent, false);
            TextView title = (TextView) convertView.findViewById(R.id.title_listview);
            TextView time = (TextView) convertView.findViewById(R.id.time_listview);
            ItemDataLv dataLv = listData.get(position);

            title.setText("" + dataLv.getTitle());
            StringBuilder timeStr = new StringBuilder();
            dataLv.makeTimeForWeekMon();
            if (dataLv.getHour() > 1) {
                timeStr.append(dataLv.getHour() + " " + getResources().getString(R.string.hours) + " ");
            } else if (dataLv.getHour() == 1) {
                timeStr.append(dataLv.getHour() + " " + getResources().getString(R.string.hour) + " ");
            }

            if (dataLv.getMinute() > 1) {
                timeStr.append(dataLv.getMinute() + " " + getResources().getString(R.string.minutes) + " ");
            } else if (dataLv.getMinute() == 1) {
                timeStr.append(dataLv.getMinute() + " " + getResources().getString(R.string.minute) + " ");
            }
            if (dataLv.getSecond() > 1) {
                timeStr.append(dataLv.getSecond() + " " + getResources().getString(R.string.seconds) + " ");
            } else if (dataLv.getSecond() == 1) {
                timeStr.append(dataLv.getSecond() + " " + getResources().getString(R.string.second) + " ");
            }

            time.setText(timeStr.toString());

            // When the day's seconds are 0, every unit is left out above and the text would be
            // empty, so "0 second" is shown instead.
            if (dataLv.getSecondTime() == 0) {
                time.setText("0" + " " + getResources().getString(R.string.second));
            }

            return convertView;
        }

    }

    /**
     * Refreshes the screen on the "TAG_REFRESH_BRAVIVAN" local broadcast; LocalBroadcastManager
     * delivers it on the main thread, so it can update views directly.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context mContext, Intent intent) {
            updateData();
        }
    }
}
