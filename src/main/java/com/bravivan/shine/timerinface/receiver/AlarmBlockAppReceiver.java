/*
 * Receives the block alarm scheduled by MainAccessibilityService and brings BlockActivity to the
 * front when it fires.
 */
package com.bravivan.shine.timerinface.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravivan.shine.timerinface.BlockActivity;

public class AlarmBlockAppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent blockapp = new Intent(context.getApplicationContext(), BlockActivity.class);
        // NEW_TASK is required because a receiver context is not an activity. CLEAR_TOP reuses an
        // existing BlockActivity in the task.
        blockapp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(blockapp);
    }
}
