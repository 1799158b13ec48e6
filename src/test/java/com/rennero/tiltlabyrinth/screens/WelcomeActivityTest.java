/*
 * Covers the welcome screen and the screens it opens. Stored progress decides the level, and the
 * reminder is scheduled only on the first launch. Settings shows and saves the sound flag, and
 * Help shows the instructions. Six promo buttons open six different market links, and Back opens
 * EndWall only when Rennero.endAd is set. The @After clears that static flag because it outlives a
 * test.
 */
package com.rennero.tiltlabyrinth.screens;

import static com.rennero.tiltlabyrinth.screens.Screens.app;
import static com.rennero.tiltlabyrinth.screens.Screens.click;
import static com.rennero.tiltlabyrinth.screens.Screens.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rennero.adclient.EndWall;
import com.rennero.adclient.Rennero;
import com.rennero.tiltlabyrinth.R;
import com.rennero.tiltlabyrinth.utils.PrefenenceUtil;

import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @After
    public void noEndAd() {
        Rennero.endAd = false;
    }

    @Test
    public void launchResumesAfterStoredProgressAndSchedulesTheReminderOnce() {
        // Four completed levels make the current level 5.
        app().getSharedPreferences("ADS", 0).edit().putInt("completelevel", 4).commit();
        launch();
        assertEquals(5, WelcomeActivity.currentLevel);
        AlarmManager alarmManager = app().getSystemService(AlarmManager.class);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        assertEquals(1, alarms.getScheduledAlarms().size());

        // After the alarm is cancelled, relaunching must still not schedule it, so scheduling
        // happens once even when no alarm is pending.
        alarmManager.cancel(alarms.getNextScheduledAlarm().operation);
        launch();
        assertNull(alarms.peekNextScheduledAlarm());

        // After the last level, play starts again at level 1.
        app().getSharedPreferences("ADS", 0).edit().putInt("completelevel", 25).commit();
        launch();
        assertEquals(1, WelcomeActivity.currentLevel);
    }

    @Test
    public void settingsShowAndStoreTheSoundPreference() {
        // Builds SettingActivity from the intent the click started, as the system would.
        Intent intent = click(launch(), "Settings");
        CheckBox sound = (CheckBox) Robolectric.buildActivity(SettingActivity.class, intent).setup().get()
                .findViewById(R.id.checkboxSound);
        // Sound is on when nothing is stored.
        assertTrue(sound.isChecked());
        // Clicking toggles the box and must store the new value at once.
        sound.performClick();
        assertFalse(PrefenenceUtil.getSoundEnable(app()));

        // A new activity reads the stored value, so this proves the value persisted.
        sound = (CheckBox) Robolectric.buildActivity(SettingActivity.class, intent).setup().get()
                .findViewById(R.id.checkboxSound);
        assertFalse(sound.isChecked());
    }

    @Test
    public void helpTellsHowToPlay() {
        Intent intent = click(launch(), "Help");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        // The text is expected as the first child of the content frame, so wrapping it in another
        // layout breaks this test.
        TextView text = (TextView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(text.getText().toString().contains("Tilt"));
    }

    @Test
    public void eachPromoButtonOpensItsMarketLink() {
        WelcomeActivity welcome = launch();
        HashSet<String> links = new HashSet<>();
        // The set catches two buttons that share one link, since it must end with six distinct
        // entries.
        for (int i = 1; i <= 6; i++) {
            Intent intent = click(welcome, "Promo " + i);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getDataString().startsWith("market://details?id="));
            links.add(intent.getDataString());
        }
        assertEquals(6, links.size());
    }

    @Test
    public void backOpensEndWallOnlyWhenEndAdIsSet() {
        WelcomeActivity welcome = launch();
        // Sends a full down and up through dispatchKeyEvent, as a real press does; with endAd
        // false, Back only finishes the activity.
        welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        Rennero.endAd = true;
        welcome = launch();
        // onKeyDown must consume Back, start EndWall and finish.
        assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(EndWall.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
