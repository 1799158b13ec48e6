/*
 * Shows a reminder notification that reopens the welcome screen, and keeps it on a repeating
 * alarm. schedule cancels any earlier alarm for this receiver and sets a new one for 8:30 the next
 * morning, repeating every three days. Each alarm fires onReceive, which calls showNotification.
 * Dismissing the notification sends a broadcast to NotificationDeleteReceiver.
 */
package com.rennero.tiltlabyrinth.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.rennero.tiltlabyrinth.R;
import com.rennero.tiltlabyrinth.screens.WelcomeActivity;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Time of day for the first alarm, as 24-hour Calendar fields, and the repeat interval in
     * days, which is multiplied by INTERVAL_DAY below.
     */
    private static final int NOTIFICATION_HOURS = 8;
    private static final int NOTIFICATION_MINUTES = 30;
    private static final int NOTIFICATION_SECONDS = 0;
    private static final int NOTIFICATION_MILISECONDS = 0;
    private static final int NOTIFICATION_INTERVAL = 3;
    /**
     * A fixed notification id, so each new reminder replaces the previous one instead of stacking.
     */
    private static final int NOTIFY_ID = 2110;

    @Override
    public void onReceive(Context context, Intent intent) {
        showNotification(context);
    }

    /**
     * Start / Restart repeat scheduling on Alarm Manager
     *
     * @param context application context
     */
    public static void schedule(Context context) {

        Intent theIntent = new Intent(context, AlarmReceiver.class);
        // The same component, request code 0 and flags 0 are used on every call, so this yields a
        // PendingIntent equal to the one an earlier call registered. That lets cancel below remove
        // the old alarm before a new one is set.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, theIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar is lenient by default, so day + 1 past the end of a month rolls over: on 31
        // January, day 32 becomes 1 February.
        calendar.set(Calendar.DAY_OF_MONTH, (day + 1)); // next day
        calendar.set(Calendar.HOUR_OF_DAY, NOTIFICATION_HOURS);
        calendar.set(Calendar.MINUTE, NOTIFICATION_MINUTES);
        calendar.set(Calendar.SECOND, NOTIFICATION_SECONDS);
        calendar.set(Calendar.MILLISECOND, NOTIFICATION_MILISECONDS);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY
                * NOTIFICATION_INTERVAL, pendingIntent);
    }

    /**
     * Recurrent notification showing
     *
     * @param context application context
     */
    public void showNotification(Context context) {
        NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, WelcomeActivity.class);

        notificationIntent.putExtra("notifyId", NOTIFY_ID);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        CharSequence from = "Maze Mania";
        CharSequence message = context.getString(R.string.app_name);

        Notification notification;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(message).setTicker(from).setContentIntent(contentIntent);

        builder.setAutoCancel(true);
        // message was already used as the title, so reassigning it here only changes the body
        // text.
        message = "Complete Next Level of Maza Mania";
        builder.setContentText(message);
        Intent deleteIntent = new Intent(context, NotificationDeleteReceiver.class);
        PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, 0);
        builder.setDeleteIntent(pendingDeleteIntent);
        notification = builder.build();
        mManager.notify(NOTIFY_ID, notification);
    }
}
