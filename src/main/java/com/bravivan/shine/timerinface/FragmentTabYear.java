/*
 * Shows the current year's tracked time as twelve month rows, a yearly total and a bar chart in
 * hours. onCreate gets the shared TimerInFaceDataHelper, onCreateView binds views and keeps the
 * host MainActivity, and onResume calls updateData. updateData loads every record for the year
 * through getListDayTime, sums it into one bucket per month, formats the total, then updateChar
 * plots the same buckets. Tapping a month row with recorded time stores that month in
 * MainUtils.tempMonth and asks MainActivity to switch tabs; tapping an empty month shows a toast
 * instead.
 */
package com.bravivan.shine.timerinface;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class FragmentTabYear extends Fragment {
    /**
     * Cast in onCreateView, so the fragment must be hosted by MainActivity or the cast throws
     * ClassCastException.
     */
    private MainActivity mActivity;

    private TimerInFaceDataHelper mTimerDb;

    private BarChart mCharYear;
    private TextView total_time_tv, year_tv;
    private LinearLayout no_use_face_layout;
    private ArrayList<ItemDataLv> mListDataView;
    private CustomAdapterYear mCustomAdapter;
    private ListViewNoScroll mListView;

    /**
     * Set by getListDayTime and read by updateData for the year label, so getListDayTime must run
     * first.
     */
    private int mYear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTimerDb = TimerInFaceDataHelper.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout_year, container, false);
        // The activity is kept so the row click listeners can call showToast and changeTab.
        mActivity = (MainActivity)getActivity();
        total_time_tv = (TextView)v.findViewById(R.id.total_time_tv);
        year_tv = (TextView)v.findViewById(R.id.year_tv);
        no_use_face_layout = (LinearLayout)v.findViewById(R.id.no_use_face_layout);
        mListView = (ListViewNoScroll)v.findViewById(R.id.day_listview);
        mListView.setFocusable(false);
        mCharYear = (BarChart)v.findViewById(R.id.chartYear);
        return v;
    }

    /**
     * Loads all records for the current year and stores that year in mYear as a side effect.
     */
    private ArrayList<TimerInFaceItem> getListDayTime() {
        ArrayList<TimerInFaceItem> dayTime = new ArrayList<>();
        Calendar mCalendar = Calendar.getInstance();
        Date mDate = mCalendar.getTime();
        mYear = mDate.getYear()+ 1900;
        // The year is passed with a leading comma, the same separator used in the "day,month,year"
        // keys built by the week tab.
        dayTime = mTimerDb.getListTimerlikeId("," + mYear);
        return dayTime;
    }

    /**
     * Rebuilds the month buckets, year label and total on each resume, then redraws the chart.
     */
    private void updateData(){

        ArrayList<TimerInFaceItem> listTimer = getListDayTime();
        int total_time_year = 0;
        mListDataView = new ArrayList<>();
        int tempMonth;
        int timeTemp = 0;
        int currentTime;
        // All twelve months get a zero row first, so months with no records still appear in the
        // list and chart.
        for (int i = 0; i < 12; i++) {
            ItemDataLv dataLv = new ItemDataLv();
            dataLv.setTitle(i);
            dataLv.setSecondTime(0);
            mListDataView.add(dataLv);
        }
        for(int i=0; i<listTimer.size(); i++) {
            // getMonth is treated as 1-based: month 3 adds to index 2, and a month outside 1 to 12
            // would throw IndexOutOfBoundsException.
            tempMonth = listTimer.get(i).getMonth();
            timeTemp = listTimer.get(i).getTime_second();
            currentTime = mListDataView.get(tempMonth-1).getSecondTime();
            // Several records in the same month add up, e.g. 600 and 300 seconds in March give 900
            // at index 2.
            mListDataView.get(tempMonth-1).setSecondTime(timeTemp + currentTime );
            total_time_year += timeTemp;
        }
        year_tv.setText("" + mYear);
        // A zero total switches to the empty-state layout and shows "0" plus the second label.
        if (total_time_year == 0) {
            no_use_face_layout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mCharYear.setVisibility(View.GONE);
            total_time_tv.setText( 0+ " " + getResources().getString(R.string.second));
        } else {
            no_use_face_layout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mCharYear.setVisibility(View.VISIBLE);
            // A new adapter is needed because mListDataView is a new list on every refresh.
            mCustomAdapter = new CustomAdapterYear(getActivity(),R.layout.row_item_year,mListDataView);
            mListView.setAdapter(mCustomAdapter);

            ItemDataLv tempDt = new ItemDataLv();
            tempDt.setSecondTime(total_time_year);
            // Unlike the rows, the yearly total is split by makeTimeForYear, whose day count is
            // shown here before hours, minutes and seconds.
            tempDt.makeTimeForYear();
            StringBuilder timeStr = new StringBuilder();
            // Each unit uses its singular label for 1, its plural for more, and is left out when
            // 0.
            if(tempDt.getDay() > 1)
                timeStr.append(tempDt.getDay() + " " + getResources().getString(R.string.days) + " ");
            else if(tempDt.getDay() == 1)
                timeStr.append(tempDt.getDay() + " " + getResources().getString(R.string.day) + " ");

            if(tempDt.getHour() > 1)
                timeStr.append(tempDt.getHour() + " " + getResources().getString(R.string.hours) + " ");
            else if(tempDt.getHour() == 1)
                timeStr.append(tempDt.getHour() + " " + getResources().getString(R.string.hour) + " ");

            if(tempDt.getMinute() > 1)
                timeStr.append(tempDt.getMinute() + " " + getResources().getString(R.string.minutes) + " ");
            else if(tempDt.getMinute() == 1)
                timeStr.append(tempDt.getMinute() + " " + getResources().getString(R.string.minute) + " ");

            if(tempDt.getSecond() > 1)
                timeStr.append(tempDt.getSecond() + " " + getResources().getString(R.string.seconds) +" ");
            else if(tempDt.getSecond() == 1)
                timeStr.append(tempDt.getSecond() + " " + getResources().getString(R.string.second) +" ");

            total_time_tv.setText(timeStr.toString());
        }
        // The chart reads mListDataView, so it must be called after the buckets above are filled.
        updateChar();
    }

    /**
     * Plots the twelve month buckets in hours against the list_month labels.
     */
    private void updateChar(){
        ArrayList<BarEntry> entries = new ArrayList<>();
        float resultT;
        for (int i = 0; i < mListDataView.size(); i++) {
            // A float divide keeps fractions: 5400 seconds becomes a 1.5-hour bar.
            resultT = (float) mListDataView.get(i).getSecondTime()/ 3600;
            // Bar index i matches both the month bucket and the label at the same position in
            // list_month.
            BarEntry entry = new BarEntry(resultT, i);
            entries.add(entry);
        }
        String hours = getResources().getString(R.string.hours_char);
        BarDataSet dataset = new BarDataSet(entries, hours);
        dataset.setColors(ColorTemplate.COLORFUL_COLORS);

        ArrayList<String> labels = new ArrayList<>();
        String[] listMonth = getResources().getStringArray(R.array.list_month);
        for (int i = 0; i < listMonth.length; i++) {
            labels.add(listMonth[i]);
        }
        BarData data = new BarData(labels, dataset);
        mCharYear.setData(data);
        mCharYear.setAutoScaleMinMaxEnabled(false);
        mCharYear.setDoubleTapToZoomEnabled(false);
        mCharYear.setDrawGridBackground(false);
        mCharYear.setDrawBarShadow(false);

        mCharYear.setDescription("");
        mCharYear.getAxisRight().setEnabled(false);

        // createFromAsset throws if the font file is not in the assets folder.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
        XAxis xAxis = mCharYear.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(tf);

        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(0);

        mCharYear.animateXY(1268, 1268);
        mCharYear.invalidate();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateData();
    }

    /**
     * Renders one row per month and turns a tap on a month with data into a tab switch.
     */
    private class CustomAdapterYear extends ArrayAdapter<ItemDataLv> {

        private LayoutInflater inflater = null;

        private ArrayList<ItemDataLv> listData;
        private Context mContext;

        public CustomAdapterYear(Context context, int resource, ArrayList<ItemDataLv> objects) {
            super(context, resource, objects);
            listData = objects;
            mContext = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position,  View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.row_item_year, parent, false);
            TextView title = (TextView)view.findViewById(R.id.title_listviewY);
            TextView time = (TextView)view.findViewById(R.id.time_listviewY);

            final ItemDataLv dataLv = listData.get(position);
            String[] listYear = getResources().getStringArray(R.array.list_month);
            // getTitle holds the zero-based month index set in updateData, so it picks that
            // month's name.
            title.setText(listYear[dataLv.getTitle()]);

            StringBuilder timeStr = new StringBuilder();
            // Month rows use makeTimeForWeekMon, so only hours, minutes and seconds are shown,
            // without a day count.
            dataLv.makeTimeForWeekMon();
            if(dataLv.getHour() > 1)
                timeStr.append(dataLv.getHour() + " " + getResources().getString(R.string.hours) + " ");
            else if(dataLv.getHour() == 1)
                timeStr.append(dataLv.getHour() + " " + getResources().getString(R.string.hour) + " ");

            if(dataLv.getMinute() > 1)
                timeStr.append(dataLv.getMinute() + " " + getResources().getString(R.string.minutes) + " ");
            else if(dataLv.getMinute() == 1)
                timeStr.append(dataLv.getMinute() + " " + getResources().getString(R.string.minute) + " ");

            if(dataLv.getSecond() > 1)
                timeStr.append(dataLv.getSecond() + " " + getResources().getString(R.string.seconds) +" ");
            else if(dataLv.getSecond() == 1)
                timeStr.append(dataLv.getSecond() + " " + getResources().getString(R.string.second) +" ");

            time.setText(timeStr.toString());

            // With zero seconds every unit is skipped, so an explicit "0" plus the second label
            // replaces the empty text.
            if(dataLv.getSecondTime() == 0){
                time.setText("0" + " " + getResources().getString(R.string.second));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty month only shows a toast. Otherwise the 1-based month number (title
                    // index + 1) goes into the static MainUtils.tempMonth before changeTab is
                    // called, so it is already set when the tab changes.
                    if(dataLv.getSecondTime() == 0){
                        mActivity.showToast();
                    }else {
                        MainUtils.tempMonth = dataLv.getTitle() + 1;
                        mActivity.changeTab();
                    }
                }
            });
            return view;
        }
    }
}
