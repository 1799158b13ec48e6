/*
 * Checks the reminder through Robolectric's alarm and notification shadows. AlarmReceiver.schedule
 * must set one repeating wake-up alarm for 08:30 the next day, every three days. Firing it must
 * post a notification that opens WelcomeActivity, and dismissing that notification must remove it.
 * A boot broadcast must schedule the alarm again.
 */
package com.rennero.tiltlabyrinth.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.rennero.tiltlabyrinth.screens.WelcomeActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * JUnit builds a new instance for each test, so the shadows come from that test's fresh
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

    @Test
    public void theAlarmFiresTomorrowAt0830EveryThreeDaysAndPostsTheReminder() throws Exception {
        AlarmReceiver.schedule(app);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar tomorrow = Calendar.getInstance();
        // Seconds and milliseconds are zeroed because the trigger time is compared to the exact
        // millisecond.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 8);
        tomorrow.set(Calendar.MINUTE, 30);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(tomorrow.getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(3 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // send broadcasts the alarm's PendingIntent, and idling the main looper delivers it to the
        // receiver before the notification is read.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification reminder = notifications.getNotification(2110);
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

        // The system sends the delete intent when the user dismisses the notification; after it,
        // the receiver must leave nothing posted.
        reminder.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    @Test
    public void bootSchedulesTheReminderAgain() {
        // Nothing schedules directly here, so the alarm can only come from a receiver registered
        // for ACTION_BOOT_COMPLETED.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3 * AlarmManager.INTERVAL_DAY, alarms.getNextScheduledAlarm().getIntervalMs());
    }
}
