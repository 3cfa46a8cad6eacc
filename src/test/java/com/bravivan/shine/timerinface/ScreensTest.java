/*
 * Builds the General and Settings activities fresh under Robolectric with the shared Fixtures
 * rule. It checks the totals General shows, and how the Settings form saves or refuses minutes and
 * the checkbox.
 */
package com.bravivan.shine.timerinface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * The General and Settings screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private Application app;
    private Activity settings;

    @Rule
    public final Fixtures fixtures = new Fixtures();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void generalShowsTodayWeekMonthAndYearTotals() {
        // Today's total comes from the hour preferences (3661 s), while the week, month and year
        // totals come from the day row (90061 s), so the two sources can be told apart.
        Prefs.putValue("timetoday", Fixtures.day(0), app);
        Prefs.putValue("time8h", 3661, app);
        Fixtures.addRow(app, Fixtures.day(0), 90061);
        Activity general = Robolectric.buildActivity(GeneralActivity.class).setup().get();

        Calendar now = Calendar.getInstance();
        String month = (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR);
        assertEquals(now.get(Calendar.DAY_OF_MONTH) + "/" + month, text(general, R.id.today_tv));
        assertEquals(month, text(general, R.id.month_tv));
        assertEquals("" + now.get(Calendar.YEAR), text(general, R.id.year_tv));
        assertEquals("1 hour 1 minute 1 second ", text(general, R.id.total_time_tv));
        // Week and month keep whole days in the hours (25 h); only the year total shows days.
        assertEquals("25 hours 1 minute 1 second ", text(general, R.id.total_time_tv_week));
        assertEquals("25 hours 1 minute 1 second ", text(general, R.id.total_time_tv_month));
        assertEquals("1 day 1 hour 1 minute 1 second ", text(general, R.id.total_time_tv_year));
    }

    /** Edit, type, Save: the button's two taps around the new text. */
    private void enter(int field, int button, String value) {
        // The asserts between the taps check that the field opens for input and closes again
        // whether or not the value is accepted.
        settings.findViewById(button).performClick();
        EditText edit = settings.findViewById(field);
        assertTrue(edit.isEnabled());
        edit.setText(value);
        settings.findViewById(button).performClick();
        assertFalse(edit.isEnabled());
        assertEquals(app.getString(R.string.edit_text), text(settings, button));
    }

    @Test
    public void settingsSaveTheWarningAndLimitMinutes() {
        settings = Robolectric.buildActivity(GuideSettingActivity.class).setup().get();
        // The fields open on the stored values or their defaults: 45 for the warning and 60 for
        // the limit.
        assertEquals("45", text(settings, R.id.edt_waringTime));
        enter(R.id.edt_waringTime, R.id.btn_waring, "30");
        enter(R.id.edt_limitTime, R.id.btn_limit, "90");
        // These are the preference keys, with the same defaults the form falls back to.
        assertEquals(30, (int) Prefs.getValue("key_waring_time", 45, app));
        assertEquals(90, (int) Prefs.getValue("key_limit_time", 60, app));

        // The box starts checked because its preference defaults to true; one tap stores false.
        settings.findViewById(R.id.checkbox_contain_messager).performClick();
        assertFalse(Prefs.getValue("contain_messager_check", true, app));
    }

    @Test
    public void settingsRefuseADayOrMoreAndANonNumber() {
        settings = Robolectric.buildActivity(GuideSettingActivity.class).setup().get();
        // 1440 minutes is a whole day and is refused, and the field goes back to the limit in
        // force, 60.
        enter(R.id.edt_limitTime, R.id.btn_limit, "1440");
        assertEquals(app.getString(R.string.error_time_set_too_big), ShadowToast.getTextOfLatestToast());
        assertEquals("60", text(settings, R.id.edt_limitTime));

        // An empty entry is not a number and gets the other error. After both refusals, neither
        // key has been written.
        enter(R.id.edt_waringTime, R.id.btn_waring, "");
        assertEquals(app.getString(R.string.error_time_set), ShadowToast.getTextOfLatestToast());
        assertFalse(Prefs.contain("key_waring_time"));
        assertFalse(Prefs.contain("key_limit_time"));
    }
}
