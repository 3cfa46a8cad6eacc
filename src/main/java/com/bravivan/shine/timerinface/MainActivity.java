/*
 * Hosts the four usage tabs in a ViewPager, whose adapter builds the Day, Week, Month and Year
 * pages by position, and opens the General and Settings screens from the options menu. The public
 * methods below are for the tab pages. They report whether the accessibility warning is due, open
 * the system accessibility settings, show the empty-month message and jump to the Month tab.
 */
package com.bravivan.shine.timerinface;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.bravivan.shine.timerinface.utils.MainUtils;

/**
 * The launcher screen: the Day, Week, Month and Year tabs in a ViewPager, and a menu to the
 * General and Settings screens.
 */
public class MainActivity extends FragmentActivity {

	/**
	 * Index of the Month page. It must match the case order in TabsAdapter.getItem, where it also
	 * labels that case.
	 */
	private static final int TAB_MONTH = 2;

	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar bar = getActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33B5E5")));

		setContentView(R.layout.activity_main);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled item starts its screen and returns true; any other id goes to the default
		// handling.
		if (item.getItemId() == R.id.action_general) {
			startActivity(new Intent(this, GeneralActivity.class));
			return true;
		} else if (item.getItemId() == R.id.action_settings) {
			startActivity(new Intent(this, GuideSettingActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * True while the accessibility service is not enabled, so the Day tab shows its warning.
	 */
	public boolean getVauleIsShowPer() {
		return !MainUtils.isAccessibilitySettingsOn(this);
	}

	/**
	 * Opens the system accessibility settings, where the user enables the service.
	 */
	public void goToSettingPer() {
		startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
	}

	/**
	 * Shows the month_no_time message briefly; it starts nothing and leaves the current tab as it
	 * is.
	 */
	public void showToast() {
		Toast.makeText(this, getResources().getString(R.string.month_no_time),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the Month tab. The ViewPager keeps that page resumed beside the Year tab, so the
	 * broadcast makes it reload with MainUtils.tempMonth.
	 */
	public void changeTab() {
		mViewPager.setCurrentItem(TAB_MONTH);
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("TAG_REFRESH_BRAVIVAN"));
	}

	private class TabsAdapter extends FragmentPagerAdapter {

		/**
		 * Titles in page order. Their count is the number of pages, so a fifth tab needs an entry
		 * here and a case in getItem.
		 */
		private final int[] titles = {R.string.tab_day, R.string.tab_week, R.string.tab_month,
				R.string.tab_year};

		public TabsAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * FragmentPagerAdapter calls this only when the manager holds no fragment for the
		 * position, so each page is built once and later reused under its switcher tag.
		 */
		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case 0:
					return new FragmentTabDay();
				case 1:
					return new FragmentTabWeek();
				case TAB_MONTH:
					return new FragmentTabMonth();
				// Position 3, the last page, falls through to the Year tab.
				default:
					return new FragmentTabYear();
			}
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions run from 0 to 3, matching the titles array.
			return getResources().getString(titles[position]);
		}
	}
}
