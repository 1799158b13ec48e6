/*
 * Receives the delete broadcast that AlarmReceiver attaches to its reminder, and clears the app's
 * notifications when the user dismisses it.
 */
package com.rennero.tiltlabyrinth.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationDeleteReceiver extends BroadcastReceiver {

    public NotificationDeleteReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("onReceive: ", "inside NotificationDeleteReceiver");
        NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification from this app, not only the reminder's id.
        nMgr.cancelAll();
    }
}
