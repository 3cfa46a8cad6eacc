/*
 * Feeds window events to the accessibility service under Robolectric and checks where the seconds
 * go: the hour preferences, the day total and today's row. It also checks the alarms, the warning
 * notification and the block screen at the default 45- and 60-minute marks. Time passes by moving
 * the service's private lastTime back instead of waiting.
 */
package com.bravivan.shine.timerinface.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.bravivan.shine.timerinface.BlockActivity;
import com.bravivan.shine.timerinface.Fixtures;
import com.bravivan.shine.timerinface.R;
import com.bravivan.shine.timerinface.database.TimerInFaceDataHelper;
import com.bravivan.shine.timerinface.database.TimerInFaceItem;
import com.bravivan.shine.timerinface.receiver.AlarmBlockAppReceiver;
import com.bravivan.shine.timerinface.receiver.AlarmWaringReceiver;
import com.bravivan.shine.timerinface.utils.Prefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainAccessibilityServiceTest {

    private static final String FACE = "com.facebook.katana";
    private static final String MESSENGER = "com.facebook.orca";
    private static final String OTHER = "com.example.notes";

    private Application app;
    private MainAccessibilityService service;

    @Rule
    public final Fixtures fixtures = new Fixtures();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(MainAccessibilityService.class);
        service.onServiceConnected();
    }

    private void front(String pkg) {
        // A window state change carrying only the package is what brings an app to the front in
        // these tests.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        service.onAccessibilityEvent(event);
    }

    /** Moves the last handled event the given seconds into the past. */
    private void elapse(int seconds) throws Exception {
        // The service measures from lastTime to the next event, so pushing lastTime back by n
        // seconds makes the next event count n seconds for the app then in front.
        Field last = MainAccessibilityService.class.getDeclaredField("lastTime");
        last.setAccessible(true);
        last.set(service, new Date(((Date) last.get(service)).getTime() - seconds * 1000L));
    }

    private int pref(String key) {
        // A missing key reads as 0.
        return (Integer) Prefs.getValue(key, 0, app);
    }

    private int todayRow() {
        // The query matches the key as a suffix, so "1,3,2026" would also bring "11,3,2026". The
        // loop keeps only the exact key, and -1 means there is no row.
        List<TimerInFaceItem> rows = TimerInFaceDataHelper.getInstance(app).getListTimerlikeId(Fixtures.day(0));
        for (TimerInFaceItem row : rows) {
            if (row.getId_time().equals(Fixtures.day(0))) {
                return row.getTime_second();
            }
        }
        return -1;
    }

    /** Today has the given seconds already, as the service would have stored them. */
    private void usedToday(int seconds) {
        Prefs.putValue("timetoday", Fixtures.day(0), app);
        Prefs.putValue("totaltimer", seconds, app);
    }

    @Test
    public void timeInACountedAppGoesToTheHourTheDayAndItsRow() throws Exception {
        // 10:30 minus 600 s starts at 10:20, inside hour 10, so all of it lands on time10h.
        Fixtures.clock(10, 30, 0);
        front(FACE);
        elapse(600);
        front(OTHER);
        assertEquals(600, pref("time10h"));
        assertEquals(600, pref("totaltimer"));
        assertEquals(600, todayRow());

        elapse(60);
        // The 60 s just spent in OTHER is not counted when FACE comes back.
        front(FACE);
        assertEquals(600, pref("totaltimer"));
    }

    @Test
    public void anIntervalLongerThanTheHourPutsTheRestOnTheHourBefore() throws Exception {
        // The interval runs from 9:50 to 10:05: the 300 s after 10:00 go to hour 10 and the other
        // 600 s to hour 9.
        Fixtures.clock(10, 5, 0);
        front(FACE);
        elapse(900);
        front(OTHER);
        assertEquals(300, pref("time10h"));
        assertEquals(600, pref("time9h"));
        assertEquals(900, pref("totaltimer"));
    }

    @Test
    public void messengerCountsOnlyWhileItsSettingIsOn() throws Exception {
        // With the setting off, MESSENGER counts like OTHER; once it is turned on, the same 60 s
        // count.
        Prefs.putValue("contain_messager_check", false, app);
        front(MESSENGER);
        elapse(60);
        front(OTHER);
        assertEquals(0, pref("totaltimer"));

        Prefs.putValue("contain_messager_check", true, app);
        front(MESSENGER);
        elapse(60);
        front(OTHER);
        assertEquals(60, pref("totaltimer"));
    }

    @Test
    public void eventsOfACountedAppWhileTheScreenIsOffAreSkipped() throws Exception {
        front(FACE);
        elapse(60);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        // The screen-off event is skipped and the FACE interval runs on, so it is counted whole
        // when OTHER arrives with the screen on.
        front(FACE);
        assertEquals(0, pref("totaltimer"));

        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(true);
        front(OTHER);
        assertEquals(60, pref("totaltimer"));
    }

    @Test
    public void alarmsAreSetAtTheRemainingSecondsAndCancelledByAnotherApp() {
        // 600 s used leaves 2100 s to the 45-minute warning and 3000 s to the 60-minute limit.
        // Each alarm must fall at that offset from the time window around the event.
        usedToday(600);
        long before = System.currentTimeMillis();
        front(FACE);
        long after = System.currentTimeMillis();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The alarms are told apart by the receiver their pending intent targets.
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            long rest = receiver.equals(AlarmWaringReceiver.class.getName()) ? (45 * 60 - 600) : (60 * 60 - 600);
            assertTrue(receiver, alarm.getTriggerAtMs() >= before + rest * 1000
                    && alarm.getTriggerAtMs() <= after + rest * 1000);
        }

        // Leaving the counted app cancels both alarms.
        front(OTHER);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    private String warningTitle() {
        Notification notification =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(8686);
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void pastTheWarningTimeTheServiceAndTheAlarmPostTheWarning() {
        usedToday(50 * 60);
        // 50 minutes used is past the 45-minute warning, and the title carries the 50 minutes
        // used.
        front(FACE);
        assertEquals(app.getString(R.string.title_notifi, 50), warningTitle());

        usedToday(40 * 60);
        // The receiver's title carries the warning setting, 45, rather than the 40 minutes stored.
        new AlarmWaringReceiver().onReceive(app, new Intent());
        assertEquals(app.getString(R.string.title_notifi, 45), warningTitle());
    }

    @Test
    public void atTheLimitTheServiceAndTheAlarmOpenTheBlockScreen() {
        // 60 minutes used reaches the default limit, so the counted app coming to the front opens
        // the block screen at once.
        usedToday(60 * 60);
        front(FACE);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BlockActivity.class.getName(), started.getComponent().getClassName());
        BlockActivity block = Robolectric.buildActivity(BlockActivity.class, started).setup().get();
        assertEquals(app.getString(R.string.block_message),
                ((TextView) ((ViewGroup) block.findViewById(android.R.id.content)).getChildAt(0)).getText());

        new AlarmBlockAppReceiver().onReceive(app, new Intent());
        assertEquals(BlockActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The receiver starts exactly one block screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aNewDayResetsTheHoursAndAddsItsRow() {
        Prefs.putValue("timetoday", Fixtures.day(-1), app);
        Prefs.putValue("time5h", 100, app);
        Prefs.putValue("totaltimer", 100, app);
        // Any event, even for an uncounted app, finds that the stored day is not today. timetoday
        // moves on, the hour and total preferences go back to 0, and a zero row is added for
        // today.
        front(OTHER);
        assertEquals(Fixtures.day(0), Prefs.getValue("timetoday", "0", app));
        assertEquals(0, pref("time5h"));
        assertEquals(0, pref("totaltimer"));
        assertEquals(0, todayRow());
    }
}
