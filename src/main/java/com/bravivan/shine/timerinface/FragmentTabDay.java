/*
 * Builds today's usage screen from per-hour preference values: a list of active hours, a total,
 * and an eight-bar chart. Each time the fragment resumes, onResume shows or hides a permission
 * warning and then calls updateData. updateData checks that the stored day stamp is today's date
 * and, if so, reads 24 hourly values into the shared field value. It then calls updateChar, which
 * turns value into chart bars and empties it as it goes. The inner adapter renders one row per
 * hour whose stored value is above zero.
 */
package com.bravivan.shine.timerinface;

import android.annotation.SuppressLint;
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
import com.bravivan.shine.timerinface.utils.ItemDataLv;
import com.bravivan.shine.timerinface.utils.ListViewNoScroll;
import com.bravivan.shine.timerinface.utils.MainUtils;
import com.bravivan.shine.timerinface.utils.Prefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FragmentTabDay extends Fragment {

    private LinearLayout no_use_face_layout;
    private LinearLayout warning_layout_first;
    private ListViewNoScroll mListView;
    private CustomAdapterDay mCustomAdapter;
    private ArrayList<ItemDataLv> mListDataView;
    private BarChart mCharDay;
    private MainActivity mActivity;
    private TextView enable_per;
    private TextView today_tv;
    private TextView total_time_tv;
    /**
     * Today's 24 hourly values, filled in hour order by updateData and emptied by updateChar; it
     * stays empty when the stored day stamp is not today, which makes updateChar draw nothing.
     */
    private ArrayList<Integer> value;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_layout_day, container, false);

        warning_layout_first = (LinearLayout) v.findViewById(R.id.warning_layout_first);
        enable_per = (TextView) v.findViewById(R.id.enable_pre_tv);

        today_tv = (TextView) v.findViewById(R.id.today_tv);
        total_time_tv = (TextView) v.findViewById(R.id.total_time_tv);

        no_use_face_layout = (LinearLayout) v.findViewById(R.id.no_use_face_layout);
        mListView = (ListViewNoScroll) v.findViewById(R.id.day_listview);
        mListView.setFocusable(false);
        mCharDay = (BarChart) v.findViewById(R.id.chartDay);
        // onResume and the click listener use this reference, so the host must be a MainActivity
        // or the cast throws ClassCastException here.
        mActivity = (MainActivity) getActivity();

        return v;
    }

    private void updateData() {

        // A new list on each refresh, because the previous updateChar call left the old one empty.
        value = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        Date rightNow = c.getTime();
        int day = rightNow.getDate();
        int month = rightNow.getMonth() + 1;
        int year = rightNow.getYear() + 1900;
        // Built in the same "day,month,year" form as the stored "timetoday" value, with no zero
        // padding; the fifth day of the third month gives "5,3," followed by the four-digit year.
        String checkDay = day + "," + month + "," + year;
        today_tv.setText(day + "/" + month + "/" + year);
        // The default "0" can never equal a built stamp, so with no stored value the screen shows
        // the no-use layout.
        String dayPrefern = (String) Prefs.getValue("timetoday", "0", getActivity());
        if (checkDay.equals(dayPrefern)) {

            no_use_face_layout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mCharDay.setVisibility(View.VISIBLE);

            int total_daytime = 0;

            mListDataView = new ArrayList<>();
            // Reads one value per hour slot, 0 to 23, by the keys in MainUtils.LISTPREFHOUR; a
            // missing key counts as 0, so value always ends with exactly 24 entries on this
            // branch.
            for (int i = 0; i < 24; i++) {
                int time = (int) Prefs.getValue(MainUtils.LISTPREFHOUR[i], 0, getActivity());
                total_daytime += time;
                value.add(time);
                // Only hours with a positive value become list rows, so an idle hour shows a zero
                // bar but no row.
                if (time > 0) {
                    ItemDataLv dataLv = new ItemDataLv();
                    dataLv.setTitle(i);
                    dataLv.setSecondTime(time);
                    mListDataView.add(dataLv);
                }

            }

            mCustomAdapter = new CustomAdapterDay(getActivity(), R.layout.row_item_list, mListDataView);
            mListView.setAdapter(mCustomAdapter);

            ItemDataLv tempDt = new ItemDataLv();
            tempDt.setSecondTime(total_daytime);
            // The hour, minute and second getters below are read only after this call splits the
            // total seconds.
            tempDt.makeTimeForWeekMon();
            StringBuilder timeStr = new StringBuilder();
            // Each unit uses the singular string for exactly 1, the plural for more, and is left
            // out when 0; for example, 1 hour and 0 minutes gives just "1 hour".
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

        } else {

            // The stored stamp belongs to another day, so the hourly values are ignored and the
            // total reads as zero seconds.
            no_use_face_layout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mCharDay.setVisibility(View.GONE);
            total_time_tv.setText("0" + " " + getResources().getString(R.string.second));

        }

        // Called on both branches; on this one value is empty, so the chart is left as it was but
        // stays hidden.
        updateChar();

    }

    private void updateChar() {

        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();

        if (value.size() != 0) {
            // Index of the next bar on the x-axis; it matches the position of each entry in the
            // labels list below.
            int sizeL = 0;
            // Sum the hourly seconds into 3-hour buckets, shown in minutes
            while (value.size() > 2) {
                int temp = value.get(0) + value.get(1) + value.get(2);
                // Removing index 0 three times drops the three slots just summed, so the next pass
                // starts at the next hour; with 24 entries the loop runs 8 times and leaves value
                // empty.
                value.remove(0);
                value.remove(0);
                value.remove(0);

                // Seconds become minutes here; for example, 120 + 60 + 0 = 180 seconds gives a bar
                // of 3.0 in the group with index sizeL.
                BarEntry barEntry = new BarEntry(temp / 60f, sizeL);
                entries.add(barEntry);
                sizeL++;
            }

            String mintues = getResources().getString(R.string.minutes_char);
            BarDataSet dataset = new BarDataSet(entries, mintues);
            dataset.setColors(ColorTemplate.VORDIPLOM_COLORS);
            ArrayList<String> labels = new ArrayList<String>();
            // The eight labels line up with the eight 3-hour groups built above; if the bucket
            // size changes, this list must change with it.
            labels.add("0-2h");
            labels.add("3-5h");
            labels.add("6-8h");
            labels.add("9-11h");
            labels.add("12-14h");
            labels.add("15-17h");
            labels.add("18-20h");
            labels.add("21-23h");

            BarData data = new BarData(labels, dataset);
            mCharDay.setData(data);
            mCharDay.setAutoScaleMinMaxEnabled(false);
            mCharDay.setDoubleTapToZoomEnabled(false);
            mCharDay.setDrawGridBackground(false);
            mCharDay.setDrawBarShadow(false);
            mCharDay.setDescription("");


            // Hide the right y-axis
            mCharDay.getAxisRight().setEnabled(false);

            // Loads the font from the app's assets on each chart refresh; the file must exist
            // there or Typeface.createFromAsset throws.
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
            //  X Axis Setting
            XAxis xAxis = mCharDay.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(tf);
            xAxis.setDrawGridLines(false);
            xAxis.setSpaceBetweenLabels(0);
            // Animation
            mCharDay.animateXY(1268, 1268);
            mCharDay.invalidate();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The warning and its click action are set again on every resume, so a change in the
        // activity's flag shows up when the user comes back to the tab.
        if (mActivity.getVauleIsShowPer()) {
            warning_layout_first.setVisibility(View.VISIBLE);
            enable_per.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mActivity.goToSettingPer();
                }
            });
        } else {
            warning_layout_first.setVisibility(View.GONE);
        }
        // Reloads data on every resume, so times counted while the fragment was paused show up.
        updateData();

    }

    /**
     * Renders one row per active hour, showing the hour number with an "H" suffix and its time in
     * minutes and seconds.
     */
    private class CustomAdapterDay extends ArrayAdapter<ItemDataLv> {
        private LayoutInflater inflater = null;
        private ArrayList<ItemDataLv> listData;
        private Context mContext;

        public CustomAdapterDay(Context context, int resource,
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

            // A new row is inflated on each call and convertView is ignored, which the ViewHolder
            // lint suppression above allows.
            convertView = inflater.inflate(R.layout.row_item_list, parent, false);
            TextView title = (TextView) convertView.findViewById(R.id.title_listview);
            TextView time = (TextView) convertView.findViewById(R.id.time_listview);

            ItemDataLv dataLv = listData.get(position);
            title.setText(dataLv.getTitle() + "H");

            StringBuilder timeStr = new StringBuilder();

            // The minute and second getters below are valid only after this call; no hour part is
            // shown in these rows.
            dataLv.makeTimeForDay();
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

            return convertView;
        }

    }
}
