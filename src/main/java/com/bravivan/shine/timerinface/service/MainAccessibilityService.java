/*
 * Watches foreground window changes and measures how long packages accepted by
 * MainUtils.checkIsFace stay in front. It does this by charging the gap between consecutive window
 * events to the package that was in front before. Per-hour and daily totals in seconds live in
 * Prefs, are reset when the calendar day changes, and the daily total is mirrored into
 * TimerInFaceDataHelper. While such a package is in front, one-shot alarms stay pending for when
 * the warning and limit thresholds will be reached. Every handled event cancels both first, so
 * leaving the package stops them.
 */
package com.bravivan.shine.timerinface.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.bravivan.shine.timerinface.BlockActivity;
import com.bravivan.shine.timerinface.MainActivity;
import com.bravivan.shine.timerinface.R;
import com.bravivan.shine.timerinface.database.TimerInFaceDataHelper;
import com.bravivan.shine.timerinface.database.TimerInFaceItem;
import com.bravivan.shine.timerinface.receiver.AlarmBlockAppReceiver;
import com.bravivan.shine.timerinface.receiver.AlarmWaringReceiver;
import com.bravivan.shine.timerinface.utils.MainUtils;
import com.bravivan.shine.timerinface.utils.Prefs;

import java.util.Calendar;
import java.util.Date;

public class MainAccessibilityService extends AccessibilityService {
    private static final String TAG = "TimerInFaceService";

    /**
     * Request codes that keep the block and warning PendingIntents distinct, so each can be
     * cancelled on its own.
     */
    private static final int BLOCK_ID = 11;
    private static final int WARNING_ID = 12;

    private Context mContext;
    private TimerInFaceDataHelper mTimerDb;
    /**
     * Package and time of the previous handled window event. The gap until the next event is
     * charged to lastPkg.
     */
    private String lastPkg = "";
    private Date lastTime = null;

    private PowerManager mPower;
    /**
     * True from API 21 on, selecting PowerManager.isInteractive over isScreenOn.
     */
    private boolean isVersionLagerLL;

    @Override
    protected void onServiceConnected() {
        Log.d(TAG, "onServiceConnected");
        AccessibilityServiceInfo config = new AccessibilityServiceInfo();
        // Only window state changes are delivered, which is enough to see foreground switches.
        config.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        config.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        if (Build.VERSION.SDK_INT >= 16)
            config.flags = AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS;
        setServiceInfo(config);
        mTimerDb = TimerInFaceDataHelper.getInstance(this);
        mContext = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isVersionLagerLL = true;
        } else {
            isVersionLagerLL = false;
        }

        mPower = (PowerManager) getSystemService(Context.POWER_SERVICE);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        if (accessibilityEvent != null
                && accessibilityEvent.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            String pkgName = null;
            // Events without a package name are ignored.
            if (accessibilityEvent.getPackageName() != null)
                pkgName = accessibilityEvent.getPackageName().toString();
            if (pkgName != null) {
                handleLogicForBlockApp(pkgName);
            }
        }
    }

    private void handleLogicForBlockApp(String packageName) {
        boolean isContainMess = (boolean) Prefs.getValue("contain_messager_check", true, this);

        // Tracked packages reported while the screen is off are skipped entirely. lastPkg and
        // lastTime are not advanced, so the next handled event still measures from the earlier
        // one.
        if (!isScreenOn() && MainUtils.checkIsFace(packageName, isContainMess)) {
            Log.d(TAG, "Don't handle when screen off");
        } else {
            Calendar localCalendar = Calendar.getInstance();
            Date currentTime = localCalendar.getTime();
            int currentSecond = localCalendar.get(Calendar.SECOND);
            int currentMinutes = localCalendar.get(Calendar.MINUTE);
            // Date getters give a zero-based month and a year counted from 1900, hence the +1 and
            // +1900.
            int hour = currentTime.getHours();
            int day = currentTime.getDate();
            int month = currentTime.getMonth() + 1;
            int year = currentTime.getYear() + 1900;

            // The day key is compared with the stored timetoday string. On a new day, all 24 hour
            // buckets and the total are zeroed and a zero row is inserted before any time is
            // added.
            String checkDay = day + "," + month + "," + year;
            String dayPrefern = (String) Prefs.getValue("timetoday", "0", this);
            if (!checkDay.equals(dayPrefern)) {
                Prefs.putValue("timetoday", checkDay, this);
                for (int i = 0; i < 24; i++) {
                    Prefs.putValue(MainUtils.LISTPREFHOUR[i], 0, this);
                }
                Prefs.putValue("totaltimer", 0, this);

                TimerInFaceItem faceItem = new TimerInFaceItem(day, month, year, 0);
                mTimerDb.addItemTimer(faceItem);
            }

            long timeused = 0;
            if (lastTime != null) {
                // Seconds since the previous handled event, truncated. The value is zero on the
                // first event after the service connects.
                timeused = (currentTime.getTime() - lastTime.getTime()) / 1000;
                Log.d(TAG, "Last time: " + lastTime.getTime() + " current time = " + currentTime.getTime() + " timeused = " + timeused);
            }

            // Both alarms are cancelled on every handled event and rescheduled below only if the
            // new foreground package is tracked.
            stopAlarmBlock();
            stopAlarmWaring();
            if (MainUtils.checkIsFace(lastPkg, isContainMess)) {
                int timeHour = (int) Prefs.getValue(MainUtils.LISTPREFHOUR[hour], 0, this);
                int timeTotal = (int) Prefs.getValue("totaltimer", 0, this);

                timeTotal = (int) (timeTotal + timeused);
                Prefs.putValue("totaltimer", timeTotal, this);

                // A gap longer than the time elapsed in the current hour began in an earlier hour,
                // so it is split. At 10:05:30 the elapsed time is 330 s, and a 600 s gap adds 270
                // s to hour 9 and sets hour 10 to 330. The current bucket is set rather than added
                // to, because nothing has charged it since the previous event. At hour 0 the
                // earlier part is not stored in any bucket.
                if (timeused > currentMinutes * 60 + currentSecond) {

                    if (hour > 0) {
                        int timerhourBefore = (int) Prefs.getValue(MainUtils.LISTPREFHOUR[hour - 1], 0, this);
                        timerhourBefore = (int) (timerhourBefore + (timeused - currentMinutes * 60 - currentSecond));
                        Prefs.putValue(MainUtils.LISTPREFHOUR[hour - 1], timerhourBefore, this);
                    }

                    Prefs.putValue(MainUtils.LISTPREFHOUR[hour], (currentMinutes * 60 + currentSecond), this);
                } else {
                    timeHour = (int) (timeHour + timeused);
                    Prefs.putValue(MainUtils.LISTPREFHOUR[hour], timeHour, this);
                }

                String dayPrefernStore = (String) Prefs.getValue("timetoday", "0", this);
                // Writes the new daily total to the row keyed by the stored day string.
                mTimerDb.updateTimerItem(dayPrefernStore, timeTotal);
            }

            if (MainUtils.checkIsFace(packageName, isContainMess)) {
                int timeTotal = (int) Prefs.getValue("totaltimer", 0, this);
                int limitTime = (int) Prefs.getValue("key_limit_time", MainUtils.LIMIT_TIME_DEFAULT, this);
                int waringTime = (int) Prefs.getValue("key_waring_time", MainUtils.WARING_TIME_DEFAULT, this);
                // Seconds left until the threshold. With a 30-minute warning and 1500 s used, this
                // gives 300, so the alarm fires five minutes from now. Zero or less means the
                // threshold has passed, and no alarm is set.
                int waringTimeAlarm = waringTime * 60 - timeTotal;
                if (waringTimeAlarm > 0) {
                    startAlarmWaring(waringTimeAlarm, localCalendar);
                }

                int limitTimeAlarm = limitTime * 60 - timeTotal;
                if (limitTimeAlarm > 0) {
                    startAlarmForBlock(limitTimeAlarm, localCalendar);
                }

                // Past the limit, the block screen opens at once. Otherwise, once past the
                // warning, the notification is posted on every switch into a tracked package.
                if (timeTotal >= limitTime * 60) {
                    Intent blockapp = new Intent(getApplicationContext(), BlockActivity.class);
                    blockapp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(blockapp);
                } else if (timeTotal >= waringTime * 60) {
                    showWaring();
                }
            }
            lastPkg = packageName;
            lastTime = currentTime;
        }
    }

    @SuppressLint("NewApi")
    private boolean isScreenOn() {
        return isVersionLagerLL ? mPower.isInteractive() : mPower.isScreenOn();
    }

    /**
     * Schedules AlarmBlockAppReceiver timeRest seconds after currentTime, waking the device. An
     * equal PendingIntent replaces any alarm already set with it. stopAlarmBlock builds the same
     * intent and request code, which is how cancel finds this alarm.
     */
    private void startAlarmForBlock(int timeRest, Calendar currentTime) {
        Intent cancelAppIntent = new Intent(getApplicationContext(), AlarmBlockAppReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                BLOCK_ID,
                cancelAppIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                currentTime.getTimeInMillis() + timeRest * 1000,
                pendingIntent);
    }

    /**
     * Cancels the pending block alarm, if any, by rebuilding an equal PendingIntent.
     */
    private void stopAlarmBlock() {
        Intent cancelAppIntent = new Intent(getApplicationContext(), AlarmBlockAppReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                BLOCK_ID,
                cancelAppIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Same scheduling as startAlarmForBlock, but for AlarmWaringReceiver under WARNING_ID.
     */
    private void startAlarmWaring(int timeRest, Calendar currentTime) {
        Intent cancelAppIntent = new Intent(getApplicationContext(), AlarmWaringReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                WARNING_ID,
                cancelAppIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                currentTime.getTimeInMillis() + timeRest * 1000,
                pendingIntent);
    }

    /**
     * Cancels the pending warning alarm, if any.
     */
    private void stopAlarmWaring() {
        Intent cancelAppIntent = new Intent(getApplicationContext(), AlarmWaringReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                WARNING_ID,
                cancelAppIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Posts the same notification as AlarmWaringReceiver, under the same id and with the same
     * minute rounding. Here totaltimer has just been updated, so it reflects current usage.
     */
    private void showWaring() {
        int miniuteTotal = (int) Prefs.getValue("totaltimer", 0, getApplicationContext());
        int minuteWaring = (int) Prefs.getValue("key_waring_time", MainUtils.WARING_TIME_DEFAULT, this);
        miniuteTotal = (miniuteTotal + 5) / 60;
        if(miniuteTotal < minuteWaring){
            miniuteTotal = minuteWaring;
        }
        String title = getResources().getString(R.string.title_notifi,
                miniuteTotal );
        String ticker = getResources().getString(R.string.ticker_notifi,
                miniuteTotal);
        String detail = getApplicationContext().getResources().getString(R.string.title_detail);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext());
        mBuilder.setContentTitle(title);
        mBuilder.setTicker(ticker);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentText(detail);
        mBuilder.setSmallIcon(R.drawable.noti_icon);

        Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());

        /* Adds the Intent that starts the Activity to the top of the stack */
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(8686, mBuilder.build());
    }

    @Override
    public void onInterrupt() {
        Log.d(TAG, "onInterrupt");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    /**
     * Only logs, then defers to the base class.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}
