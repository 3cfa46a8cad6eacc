/*
 * Shows how much tracked time falls in the current day, week, month and year, each as a text of
 * days, hours, minutes and seconds. The day total is the sum of 24 hourly counters kept in
 * preferences, and it counts only when the date stored under "timetoday" is today. The week, month
 * and year totals come from database items chosen by "day,month,year" keys and are summed in
 * seconds. onResume runs all four updates, so the figures are rebuilt whenever the screen returns
 * to the front.
 */
package com.bravivan.shine.timerinface;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import com.bravivan.shine.timerinface.database.TimerInFaceDataHelper;
import com.bravivan.shine.timerinface.database.TimerInFaceItem;
import com.bravivan.shine.timerinface.utils.ItemDataLv;
import com.bravivan.shine.timerinface.utils.MainUtils;
import com.bravivan.shine.timerinface.utils.Prefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class GeneralActivity extends Activity {
	/**
	 * The total* views hold the formatted durations; inday, inmonth and inyear hold the date,
	 * month and year labels that the durations belong to.
	 */
	private TextView totalday, totalweek, totalmonth, totalyear, inday, inmonth, inyear;

	/* Database helper for the stored timer items */
	private TimerInFaceDataHelper mTimerDb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//add background

		ActionBar bar = getActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33B5E5")));
		bar.setTitle(getResources().getString(R.string.action_general));

		setContentView(R.layout.general_layout);

		/* create all views */
		totalday = (TextView) findViewById(R.id.total_time_tv);
		totalweek = (TextView) findViewById(R.id.total_time_tv_week);
		totalmonth = (TextView) findViewById(R.id.total_time_tv_month);
		totalyear = (TextView) findViewById(R.id.total_time_tv_year);

		inday = (TextView) findViewById(R.id.today_tv);
		inmonth = (TextView) findViewById(R.id.month_tv);
		inyear = (TextView) findViewById(R.id.year_tv);

		/* create TimerInFaceDatabase */
		mTimerDb = TimerInFaceDataHelper.getInstance(this);
	}

	/**
	 * The totals are computed here and not in onCreate, so time tracked while this screen was in
	 * the background shows up on return.
	 */
	@Override
	protected void onResume() {
		// update data
		super.onResume();
		updateDay();
		updateWeek();
		updateMonth();
		updateYear();
	}

	/**
	 * Builds today's key, and only if preferences say the hourly counters belong to today does it
	 * sum and format them; otherwise it shows zero seconds.
	 */
	private void updateDay() {
		// get date, month, year for checking
		Calendar c = Calendar.getInstance();
		Date rightNow = c.getTime();

		// Date.getMonth is zero based and Date.getYear counts from 1900, hence the +1 and +1900;
		// getDate is the day of the month.
		int day = rightNow.getDate();
		int month = rightNow.getMonth()+1;
		int year = rightNow.getYear()+1900;

		// The key has no zero padding: day 5 of month 3 gives "5,3," followed by the four-digit
		// year, the same format getDayListinWeek builds for the database.
		String checkDay = day+","+month+","+year;

		inday.setText(day+"/"+month+"/"+year);
		// read the stored day from preferences
		String dayPrefern = (String) Prefs.getValue("timetoday", "0", this);

		// If "timetoday" holds another day's key, or the "0" default when nothing was stored, the
		// hourly counters are not today's and the else branch shows zero.
		if(checkDay.equals(dayPrefern)){
			int total_daytime = 0;

			// Each entry of MainUtils.LISTPREFHOUR names one hour's counter; a missing counter
			// reads as 0.
			for(int i=0;i<24;i++){
				int time;
				time = (Integer) Prefs.getValue(MainUtils.LISTPREFHOUR[i], 0, this);
				total_daytime = total_daytime + time;
			}

			// create data type
			ItemDataLv tempDt = new ItemDataLv();
			// makeTimeForWeekMon splits the second total into the hour, minute and second parts
			// read back below; no day part is used here.
			tempDt.setSecondTime(total_daytime);
			tempDt.makeTimeForWeekMon();

			StringBuilder timeStr = new StringBuilder();

			// A part of 0 is left out, 1 takes the singular word and anything larger the plural,
			// so 3725 seconds reads as 1 hour, 2 minutes and 5 seconds.
			if(tempDt.getHour() > 1){
				timeStr.append(tempDt.getHour()+" "+this.getResources().getString(R.string.hours)+" ");
			}
			else if(tempDt.getHour() ==1){
				timeStr.append(tempDt.getHour()+" "+this.getResources().getString(R.string.hour)+" ");
			}

			if(tempDt.getMinute() > 1){
				timeStr.append(tempDt.getMinute()+" "+this.getResources().getString(R.string.minutes)+" ");
			}
			else if(tempDt.getMinute() ==1){
				timeStr.append(tempDt.getMinute()+" "+this.getResources().getString(R.string.minute)+" ");
			}

			if(tempDt.getSecond() > 1){
				timeStr.append(tempDt.getSecond()+" "+this.getResources().getString(R.string.seconds)+" ");
			}
			else if(tempDt.getSecond() ==1){
				timeStr.append(tempDt.getSecond()+" "+this.getResources().getString(R.string.second)+" ");
			}
			
			// put text in text view
			// All hours stored as zero leave timeStr empty, so zero seconds is shown as below.
			totalday.setText(timeStr.length() > 0 ? timeStr.toString()
					: "0 "+this.getResources().getString(R.string.second));
		}
		else{

			totalday.setText("0 "+this.getResources().getString(R.string.second));
		}

	}

	/**
	 * Sums the seconds of the database items for the seven keys from getDayListinWeek, Monday
	 * through Sunday of the current week.
	 */
	private void updateWeek() {
		// get all day in week
		ArrayList<TimerInFaceItem> listTimer = mTimerDb.getListTimerbyWeek(getDayListinWeek());

		int total_time_week = 0;

		for(int i=0;i<listTimer.size();i++){
			total_time_week = total_time_week + listTimer.get(i).getTime_second();
		}

		// A week with no items, or only zero-second items, skips formatting and shows zero seconds
		// directly.
		if(total_time_week == 0){
			totalweek.setText("0 "+this.getResources().getString(R.string.second));
		}
		else{
			// create data type
			ItemDataLv tempDt = new ItemDataLv();
			tempDt.setSecondTime(total_time_week);
			tempDt.makeTimeForWeekMon();

			StringBuilder timeStr = new StringBuilder();

			if(tempDt.getHour() > 1){
				timeStr.append(tempDt.getHour()+" "+this.getResources().getString(R.string.hours)+" ");
			}
			else if(tempDt.getHour() ==1){
				timeStr.append(tempDt.getHour()+" "+this.getResources().getString(R.string.hour)+" ");
			}

			if(tempDt.getMinute() > 1){
				timeStr.append(tempDt.getMinute()+" "+this.getResources().getString(R.string.minutes)+" ");
			}
			else if(tempDt.getMinute() ==1){
				timeStr.append(tempDt.getMinute()+" "+this.getResources().getString(R.string.minute)+" ");
			}

			if(tempDt.getSecond() > 1){
				timeStr.append(tempDt.getSecond()+" "+this.getResources().getString(R.string.seconds)+" ");
			}
			else if(tempDt.getSecond() ==1){
				timeStr.append(tempDt.getSecond()+" "+this.getResources().getString(R.string.second)+" ");
			}

			totalweek.setText(timeStr.toString());
		}
	}

	/**
	 * Labels the view with month/year and sums every item returned for the ",month,year" tail that
	 * each day key of this month ends with.
	 */
	private void updateMonth() {
		// get date, month, year for checking
		Calendar mCalendar = Calendar.getInstance();
		Date mDate = mCalendar.getTime();

		int month = mDate.getMonth()+1;
		int year = mDate.getYear()+1900;

		inmonth.setText(month+"/"+year);
		// The leading comma keeps the month number apart from the day number before it in the key.
		ArrayList<TimerInFaceItem> listTimer 
		= mTimerDb.getListTimerlikeId(","+month+","+year);

		int total_time_month = 0;

		for(int i=0;i<listTimer.size();i++){
			total_time_month = total_time_month + listTimer.get(i).getTime_second();
		}

		if(total_time_month == 0){
			totalmonth.setText("0 "+this.getResources().getString(R.string.second));
		}
		else{
			// create data type
			ItemDataLv tempDt = new ItemDataLv();
			tempDt.setSecondTime(total_time_month);
			tempDt.makeTimeForWeekMon();

			StringBuilder timeStr = new StringBuilder();

			if(tempDt.getHour() > 1){
				timeStr.append(tempDt.getHour()+" "+this.getResources().getString(R.string.hours)+" ");
			}
			else if(tempDt.getHour() ==1){
				timeStr.append(tempDt.getHour()+" "+this.getResources().getString(R.string.hour)+" ");
			}

			if(tempDt.getMinute() > 1){
				timeStr.append(tempDt.getMinute()+" "+this.getResources().getString(R.string.minutes)+" ");
			}
			else if(tempDt.getMinute() ==1){
				timeStr.append(tempDt.getMinute()+" "+this.getResources().getString(R.string.minute)+" ");
			}

			if(tempDt.getSecond() > 1){
				timeStr.append(tempDt.getSecond()+" "+this.getResources().getString(R.string.seconds)+" ");
			}
			else if(tempDt.getSecond() ==1){
				timeStr.append(tempDt.getSecond()+" "+this.getResources().getString(R.string.second)+" ");
			}
			
			// put text in view
			totalmonth.setText(timeStr.toString());
		}
	}

	/**
	 * Same as updateMonth but queries with only ",year", so every day key of the current year is
	 * covered.
	 */
	private void updateYear() {
		Calendar mCalendar = Calendar.getInstance();
		Date mDate = mCalendar.getTime();

		int mYear = mDate.getYear()+1900;
		ArrayList<TimerInFaceItem> listTimer = mTimerDb.getListTimerlikeId(","+mYear);

		int total_time_year = 0;

		for(int i=0;i<listTimer.size();i++){
			total_time_year = total_time_year + listTimer.get(i).getTime_second();
		}

		inyear.setText(""+mYear);

		if(total_time_year ==0){
			totalyear.setText("0 "+this.getResources().getString(R.string.second));
		}
		else{
			// create data type
			ItemDataLv tempDt = new ItemDataLv();
			tempDt.setSecondTime(total_time_year);
			// Unlike the shorter periods, makeTimeForYear also yields a day part, which is shown
			// first with the same singular and plural rule.
			tempDt.makeTimeForYear();

			StringBuilder timeStr = new StringBuilder();

			if(tempDt.getDay() > 1){
				timeStr.append(tempDt.getDay()+" "+this.getResources().getString(R.string.days)+" ");
			}
			else if(tempDt.getDay() ==1){
				timeStr.append(tempDt.getDay()+" "+this.getResources().getString(R.string.day)+" ");
			}
			
			if(tempDt.getHour() > 1){
				timeStr.append(tempDt.getHour()+" "+this.getResources().getString(R.string.hours)+" ");
			}
			else if(tempDt.getHour() ==1){
				timeStr.append(tempDt.getHour()+" "+this.getResources().getString(R.string.hour)+" ");
			}

			if(tempDt.getMinute() > 1){
				timeStr.append(tempDt.getMinute()+" "+this.getResources().getString(R.string.minutes)+" ");
			}
			else if(tempDt.getMinute() ==1){
				timeStr.append(tempDt.getMinute()+" "+this.getResources().getString(R.string.minute)+" ");
			}

			if(tempDt.getSecond() > 1){
				timeStr.append(tempDt.getSecond()+" "+this.getResources().getString(R.string.seconds)+" ");
			}
			else if(tempDt.getSecond() ==1){
				timeStr.append(tempDt.getSecond()+" "+this.getResources().getString(R.string.second)+" ");
			}

			// put text in view
			totalyear.setText(timeStr.toString());
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
	
	/**
	 * Returns seven "day,month,year" keys from Monday to Sunday of the current week.
	 */
	private ArrayList<String> getDayListinWeek(){
		ArrayList<String> dayWeek = new ArrayList<String>();
		
		Calendar mCalendar = Calendar.getInstance();
		Date mDate = mCalendar.getTime();
		
		// Date.getDay gives 0 for Sunday, so Sunday is moved to 7 to make the week end on Sunday,
		// not start on it.
		int dayInWeek = mDate.getDay();
		
		if(dayInWeek == 0){
			dayInWeek = 7;
		}
		
		// Offset i - dayInWeek runs from Monday to Sunday: on a Wednesday (3) it goes from -2 to
		// +4. A fresh Calendar is taken each pass and add rolls across month and year ends.
		for(int i=1;i<8;i++){
			mCalendar = Calendar.getInstance();
			mCalendar.add(Calendar.DAY_OF_YEAR, i-dayInWeek);

			//get month and year
			mDate = mCalendar.getTime();
			int day = mDate.getDate();
			int month = mDate.getMonth()+1;
			int year = mDate.getYear()+1900;
			
			dayWeek.add(day+","+month+","+year);
		}
		
		return dayWeek;
	}
}
