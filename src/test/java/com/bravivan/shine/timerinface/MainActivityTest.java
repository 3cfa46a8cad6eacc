/*
 * Drives MainActivity under Robolectric. Each test seeds preferences or day rows, starts the
 * activity, shows one tab and reads its text views and list rows. Times are checked in the tabs'
 * own format: a trailing space after each non-zero part, and "0 second" when there is no time.
 */
package com.bravivan.shine.timerinface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivan.shine.timerinface.service.MainAccessibilityService;
import com.bravivan.shine.timerinface.utils.Prefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private MainActivity activity;
    private ViewPager pager;

    @Rule
    public final Fixtures fixtures = new Fixtures();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void start() {
        // setup() runs the lifecycle through resume, so the pager and its first pages exist when
        // it returns.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = activity.findViewById(R.id.pager);
    }

    /** The page of the given tab, after the pager shows it. */
    private View tab(int position) {
        // This switches without a smooth scroll. Idling the main looper then runs the pending
        // fragment transactions and posted work before the page's view is looked up.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter gives each page this tag, built from the pager id and the position.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View row(View page, int position) {
        ListView list = page.findViewById(R.id.day_listview);
        ListAdapter adapter = list.getAdapter();
        // Builds the row from the adapter directly rather than reading a laid-out child of the
        // list.
        return adapter.getView(position, null, list);
    }

    private static int rows(View page) {
        return ((ListView) page.findViewById(R.id.day_listview)).getAdapter().getCount();
    }

    @Test
    public void opensOnFourTabsWithAMenuToGeneralAndSettings() {
        start();
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Day", pager.getAdapter().getPageTitle(0));
        assertEquals("Year", pager.getAdapter().getPageTitle(3));
        assertEquals(0, pager.getCurrentItem());

        shadowOf(activity).clickMenuItem(R.id.action_general);
        assertEquals(GeneralActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(GuideSettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWarningShowsUntilTheServiceIsEnabledAndOpensItsSettings() {
        start();
        View day = tab(0);
        assertEquals(View.VISIBLE, day.findViewById(R.id.warning_layout_first).getVisibility());
        day.findViewById(R.id.enable_pre_tv).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // Marks the service as enabled in the colon-separated form the settings use. Another
        // service comes first, so the check has to find this one among several.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other/.Service:" + app.getPackageName() + "/" + MainAccessibilityService.class.getName());
        // A fresh activity reads the changed settings.
        start();
        assertEquals(View.GONE, tab(0).findViewById(R.id.warning_layout_first).getVisibility());
    }

    @Test
    public void theDayTabListsTodaysHoursAndTheirTotal() {
        // Hour preferences count only while timetoday holds today's key; 125 + 60 = 185 s shows as
        // 3 minutes 5 seconds.
        Prefs.putValue("timetoday", Fixtures.day(0), app);
        Prefs.putValue("time9h", 125, app);
        Prefs.putValue("time10h", 60, app);
        start();
        View day = tab(0);
        assertEquals("3 minutes 5 seconds ", text(day, R.id.total_time_tv));
        assertEquals(View.GONE, day.findViewById(R.id.no_use_face_layout).getVisibility());
        assertEquals(2, rows(day));
        // Only the two hours with time get rows, and the first is 9H.
        assertEquals("9H", text(row(day, 0), R.id.title_listview));
        assertEquals("2 minutes 5 seconds ", text(row(day, 0), R.id.time_listview));
        assertEquals("1 minute ", text(row(day, 1), R.id.time_listview));
    }

    @Test
    public void theDayTabShowsTheEmptyStateForAnotherDaysHours() {
        // With timetoday on yesterday, the stored hour is stale, so the tab shows no time and
        // hides its list.
        Prefs.putValue("timetoday", Fixtures.day(-1), app);
        Prefs.putValue("time9h", 125, app);
        start();
        View day = tab(0);
        assertEquals("0 second", text(day, R.id.total_time_tv));
        assertEquals(View.VISIBLE, day.findViewById(R.id.no_use_face_layout).getVisibility());
        assertEquals(View.GONE, day.findViewById(R.id.day_listview).getVisibility());
    }

    @Test
    public void theWeekTabShowsMondayToSundayFromTheDayRows() {
        // 3700 s is 1 h 1 min 40 s, shown in hours, minutes and seconds.
        Fixtures.addRow(app, Fixtures.day(0), 3700);
        start();
        View week = tab(1);
        assertEquals("1 hour 1 minute 40 seconds ", text(week, R.id.total_time_tv));
        assertEquals(7, rows(week));
        // Maps DAY_OF_WEEK, where Sunday is 1, to a Monday-first index: Monday (2) gives 0 and
        // Sunday (1) gives 6.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        String[] names = app.getResources().getStringArray(R.array.list_day_week);
        assertEquals("Monday", names[0]);
        assertEquals(names[today], text(row(week, today), R.id.title_listview));
        assertEquals("1 hour 1 minute 40 seconds ", text(row(week, today), R.id.time_listview));
        // The next slot, wrapping from Sunday to Monday, has no row and shows zero.
        assertEquals("0 second", text(row(week, (today + 1) % 7), R.id.time_listview));
    }

    @Test
    public void theMonthTabListsTheMonthsDaysInOrder() {
        Calendar now = Calendar.getInstance();
        String month = (now.get(Calendar.MONTH) + 1) + "," + now.get(Calendar.YEAR);
        // Day 3 is added before day 1, yet the list shows 1 then 3, so rows are ordered by day.
        // The total is 120 + 61 = 181 s.
        Fixtures.addRow(app, "3," + month, 120);
        Fixtures.addRow(app, "1," + month, 61);
        start();
        View page = tab(2);
        assertEquals(month.replace(',', '/'), text(page, R.id.month_tv));
        assertEquals("3 minutes 1 second ", text(page, R.id.total_time_tv));
        assertEquals("1", text(row(page, 0), R.id.title_listview));
        assertEquals("3", text(row(page, 1), R.id.title_listview));
    }

    @Test
    public void aYearRowWithTimeOpensItsMonthAndAnEmptyOneSaysSo() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // This picks a month other than the current one, so the Month tab can only show it by
        // following the Year row.
        int other = Calendar.getInstance().get(Calendar.MONTH) == 0 ? 2 : 1;
        Fixtures.addRow(app, "15," + other + "," + year, 7200);
        start();
        View page = tab(3);
        assertEquals("" + year, text(page, R.id.year_tv));
        assertEquals("2 hours ", text(page, R.id.total_time_tv));
        // There are twelve rows, one per month, with row index = month - 1, so row other is the
        // month after the one with time.
        assertEquals(12, rows(page));

        // That month has no time, so the click gives a toast and no tab change.
        row(page, other).performClick();
        assertEquals(app.getString(R.string.month_no_time), ShadowToast.getTextOfLatestToast());
        assertEquals(3, pager.getCurrentItem());

        // Row other - 1 is the month with the row. The pager moves to Month, and that page reloads
        // for it with its total and chart.
        row(page, other - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        View month = tab(2);
        assertEquals(other + "/" + year, text(month, R.id.month_tv));
        assertEquals("2 hours ", text(month, R.id.total_time_tv));
        assertTrue(month.findViewById(R.id.chartMonth).isShown());
    }
}
