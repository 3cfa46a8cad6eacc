/*
 * Shows the current Monday-to-Sunday week's tracked time as a per-day list, a weekly total and a
 * bar chart in minutes. onCreate fetches the shared TimerInFaceDataHelper, onCreateView binds the
 * views, and each onResume calls updateData. updateData builds the week's date keys with
 * getDayListinWeek, queries the database, fills the list adapter and total text, then hands the
 * same rows to updateChar. Because onResume runs after onCreateView, the view fields are always
 * bound before updateData touches them.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FragmentTabWeek extends Fragment {

    /**
     * Fetched in onCreate so it is ready before the first onResume query.
     */
    private TimerInFaceDataHelper mTimerDb;

    private BarChart mCharWeek;
    private CustomAdapterWeek mCustomAdapter;

    private LinearLayout no_use_face_layout;
    private TextView total_time_tv;
    private ArrayList<ItemDataLv> mListDataView;
    private ListViewNoScroll mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTimerDb = TimerInFaceDataHelper.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout_week, container, false);
        total_time_tv = (TextView)v.findViewById(R.id.total_time_tv);
        no_use_face_layout = (LinearLayout)v.findViewById(R.id.no_use_face_layout);
        mListView = (ListViewNoScroll)v.findViewById(R.id.day_listview);
        mListView.setFocusable(false);
        mCharWeek = (BarChart)v.findViewById(R.id.chartWeek);
        return v;
    }

    /**
     * Builds seven "day,month,year" keys, Monday first, for the week that contains today.
     */
    private ArrayList<String> getDayListinWeek(){
        ArrayList<String> dayWeek = new ArrayList<>();
        Calendar mCalendar = Calendar.getInstance();
        Date mDate = mCalendar.getTime();
        // Date.getDay counts Sunday as 0, so Sunday is moved to 7 to make Monday day 1 and keep
        // Sunday inside the current week, not the next one.
        int dayInWeek = mDate.getDay();
        if(dayInWeek==0)
            dayInWeek = 7;
        // The offset i - dayInWeek runs from Monday to Sunday: if today is Wednesday (3), the
        // offsets are -2 through +4.
        for(int i = 1; i< 8; i++){
            // A fresh Calendar each pass keeps every offset relative to today rather than adding
            // up across iterations.
            mCalendar = Calendar.getInstance();
            mCalendar.add(Calendar.DAY_OF_YEAR , i - dayInWeek);
            mDate = mCalendar.getTime();
            // getMonth is zero-based and getYear counts from 1900, hence the +1 and +1900; the
            // parts are joined with commas and no zero padding.
            int day = mDate.getDate();
            int month = mDate.getMonth() + 1;
            int year = mDate.getYear()+1900;
            dayWeek.add(day+","+month+","+year);
        }
        return dayWeek;
    }

    /**
     * Rebuilds the list rows and the total from the database on every resume, then redraws the
     * chart.
     */
    private void updateData(){
        ArrayList<TimerInFaceItem> listTimer = mTimerDb.getListTimerbyWeek(getDayListinWeek());
        int total_time_week = 0;
        mListDataView = new ArrayList<>();
        for(int i=0; i<listTimer.size(); i++) {
            ItemDataLv dataLv = new ItemDataLv();
            // The title is the row's position in the query result and is later used as an index
            // into the list_day_week array, so the result order decides which day name each row
            // gets.
            dataLv.setTitle(i);
            dataLv.setSecondTime(listTimer.get(i).getTime_second());
            total_time_week += listTimer.get(i).getTime_second();
            mListDataView.add(dataLv);
        }
        // A zero total means nothing was recorded this week, so the empty-state layout replaces
        // the list and chart and the total reads "0" plus the second label.
        if (total_time_week == 0) {
            no_use_face_layout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mCharWeek.setVisibility(View.GONE);
            total_time_tv.setText( 0+ " " + getResources().getString(R.string.second));
        } else {
            no_use_face_layout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mCharWeek.setVisibility(View.VISIBLE);
            // A new adapter is created on each refresh because mListDataView is replaced with a
            // new list above.
            mCustomAdapter = new CustomAdapterWeek(getActivity(),R.layout.row_item_list,mListDataView);
            mListView.setAdapter(mCustomAdapter);

            ItemDataLv tempDt = new ItemDataLv();
            tempDt.setSecondTime(total_time_week);
            // The total is split into hours, minutes and seconds; each unit uses its singular
            // label for 1, its plural for more, and is left out when 0.
            tempDt.makeTimeForWeekMon();
            StringBuilder timeStr = new StringBuilder();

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
        // The chart is rebuilt in both branches, even when it is hidden.
        updateChar(listTimer);
    }

    /**
     * Plots one bar per query row, with the value in minutes, against the day-name labels.
     */
    private void updateChar(ArrayList<TimerInFaceItem> listTimer){
        ArrayList<BarEntry> entries = new ArrayList<>();
        float resultT;
        for (int i = 0; i < listTimer.size(); i++) {
            // Seconds are divided as a float so partial minutes stay visible, e.g. 90 seconds
            // gives a 1.5 bar.
            resultT = (float) listTimer.get(i).getTime_second() / 60;
            // The x index i pairs each bar with the label at the same position in list_day_week.
            BarEntry entry = new BarEntry(resultT, i);
            entries.add(entry);
        }
        String mintues = getResources().getString(R.string.minutes_char);
        BarDataSet dataset = new BarDataSet(entries, mintues);
        dataset.setColors(ColorTemplate.PASTEL_COLORS);

        ArrayList<String> labels = new ArrayList<>();
        String[] listDayWeek = getResources().getStringArray(R.array.list_day_week);
        for (int i = 0; i < listDayWeek.length; i++) {
            labels.add(listDayWeek[i]);
        }

        BarData data = new BarData(labels, dataset);
        mCharWeek.setData(data);
        mCharWeek.setAutoScaleMinMaxEnabled(false);
        mCharWeek.setDoubleTapToZoomEnabled(false);
        mCharWeek.setDrawGridBackground(false);
        mCharWeek.setDrawBarShadow(false);
        // An empty description removes the chart's default description text.
        mCharWeek.setDescription("");
        mCharWeek.getAxisRight().setEnabled(false);

        // The font is loaded from assets on every redraw; createFromAsset throws if the file is
        // not in the assets folder.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
        XAxis xAxis = mCharWeek.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(tf);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(0);

        mCharWeek.animateXY(1268, 1268);
        mCharWeek.invalidate();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateData();
    }

    /**
     * Renders one row per day: the day name and that day's time in hours, minutes and seconds.
     */
    private class CustomAdapterWeek extends ArrayAdapter<ItemDataLv> {

        private LayoutInflater inflater = null;

        private ArrayList<ItemDataLv> listData;
        private Context mContext;

        public CustomAdapterWeek(Context context, int resource, ArrayList<ItemDataLv> objects) {
            super(context, resource, objects);
            listData = objects;
            mContext = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.row_item_list, parent, false);
            TextView title = (TextView)view.findViewById(R.id.title_listview);
            TextView time = (TextView)view.findViewById(R.id.time_listview);
            ItemDataLv dataLv = listData.get(position);
            String[] listStr = getResources().getStringArray(R.array.list_day_week);
            // getTitle must be a valid index into list_day_week or this throws
            // ArrayIndexOutOfBoundsException.
            title.setText(listStr[dataLv.getTitle()]);

            StringBuilder timeStr = new StringBuilder();
            // Splits this row's seconds into the hour, minute and second fields read below.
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

            // When the day's total is 0 every unit is skipped and the text would be empty, so an
            // explicit "0" plus the second label is shown instead.
            if(dataLv.getSecondTime() == 0){
                time.setText("0" + " " + getResources().getString(R.string.second));
            }
            return view;
        }
    }
}
