/*
 * Handles the warning alarm scheduled by MainAccessibilityService. It vibrates for half a second
 * and posts a notification with today's minutes of use; tapping it opens MainActivity over its
 * parent stack. It posts under notification id 8686, the same id as the service's own warning, so
 * the two replace each other instead of stacking.
 */
package com.bravivan.shine.timerinface.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.bravivan.shine.timerinface.MainActivity;
import com.bravivan.shine.timerinface.R;
import com.bravivan.shine.timerinface.utils.MainUtils;
import com.bravivan.shine.timerinface.utils.Prefs;

public class AlarmWaringReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE))
                .vibrate(500);

        // totaltimer holds seconds and is refreshed only on window changes. When this alarm fires,
        // it still holds the total from the moment the tracked package came to the front.
        int miniuteTotal = (int) Prefs.getValue("totaltimer", 0, context);
        int minuteWaring = (int) Prefs.getValue("key_waring_time", MainUtils.WARING_TIME_DEFAULT, context);
        // Adding 5 before integer division rounds totals within five seconds below a whole minute
        // upward: 1795 s gives 1800/60 = 30, while 1794 s gives 29.
        miniuteTotal = (miniuteTotal + 5) / 60;
        // Because the stored total lags behind, the figure is raised to the warning threshold,
        // which is the usage the alarm was timed to reach.
        if(miniuteTotal < minuteWaring){
            miniuteTotal = minuteWaring;
        }
        String title = context.getResources().getString(R.string.title_notifi,
                miniuteTotal );
        String ticker = context.getResources().getString(R.string.ticker_notifi,
                miniuteTotal);
        String detail = context.getResources().getString(R.string.title_detail);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(title);
        mBuilder.setTicker(ticker);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentText(detail);
        mBuilder.setSmallIcon(R.drawable.noti_icon);

        Intent resultIntent = new Intent(context, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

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
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(8686, mBuilder.build());
    }
}
