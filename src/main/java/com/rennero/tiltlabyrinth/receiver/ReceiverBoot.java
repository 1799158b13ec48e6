package com.rennero.tiltlabyrinth.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReceiverBoot extends BroadcastReceiver {

    /**
     * Re-schedules the recurring notification alarm.
     *
     * @param context The Context in which the receiver is running.
     * @param intent  The Intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Alarms are lost on reboot, so the schedule is rebuilt here. The first firing is again
        // the next day at 08:30.
        AlarmReceiver.schedule(context);
        Log.v("Schedule: ", "inside ReceiverBoot");
    }
}
