/*
 * Start screen. It restores the level to resume from saved progress, schedules the reminder alarm
 * once, and launches the maze, help, settings and Play Store promotion links from its button
 * handlers. Its static currentLevel and levelsWithoutAd are shared with LabyrinthActivity, which
 * updates them as levels are played and ads shown. They return to their initial values when the
 * process restarts.
 */
package com.rennero.tiltlabyrinth.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.rennero.adclient.Rennero;
import com.rennero.adclient.EndWall;
import com.rennero.tiltlabyrinth.R;
import com.rennero.tiltlabyrinth.receiver.AlarmReceiver;
import com.rennero.tiltlabyrinth.utils.GameLoader;
import com.rennero.tiltlabyrinth.utils.MazeInfo;

public class WelcomeActivity extends Activity {

	public static int currentLevel = 1;
	/**
	 * Starts at 0, so the first level played after launch requests no interstitial.
	 */
	public static int levelsWithoutAd = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		Rennero.initialize(this);
		// This is the same file and key that LabyrinthActivity.levelCompleted writes.
		SharedPreferences pref = getSharedPreferences("ADS", MODE_PRIVATE);
		int value = pref.getInt("completelevel", 0);
		// Resumes at the level after the highest one completed. With nothing stored, or after the
		// last level, this is level 1.
		currentLevel = value % 25 + 1;
		setAlarm();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When Rennero.endAd is set, Back opens EndWall and closes this screen. Returning true
		// consumes the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && Rennero.endAd) {
			startActivity(new Intent(this, EndWall.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onHelp(View v) {
		Intent helpIntent = new Intent(this, HelpActivity.class);
		startActivity(helpIntent);
	}

	public void onStartMaze(View v) {
		Intent newMazeIntent = new Intent(this, LabyrinthActivity.class);
		// Unlike onContinue, this screen stays open, so Back from the maze returns here.
		MazeInfo maze = GameLoader.getMaze(currentLevel);
		newMazeIntent.putExtra("maze", maze);
		newMazeIntent.putExtra("level", currentLevel);
		startActivity(newMazeIntent);
	}

	public void onAd1(View v) {
		// A market: URI opens the listing in the Play Store app, and NEW_TASK starts it in its own
		// task.
		Intent free_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.promo.one"));
		free_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(free_intent);
	}

	public void onAd2(View v) {
		Intent free_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.promo.two"));
		free_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(free_intent);
	}
	
	public void onAd3(View v) {
		Intent free_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.promo.three"));
		free_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(free_intent);
	}
	
	public void onAd4(View v) {
		Intent free_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.promo.four"));
		free_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(free_intent);
	}
	
	public void onAd5(View v) {
		Intent free_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.promo.five"));
		free_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(free_intent);
	}
	
	public void onAd6(View v) {
		Intent free_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.promo.six"));
		free_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(free_intent);
	}

	private void setAlarm() {
		// The flag lives in a separate preferences file named by the app_name string, not in the
		// ADS file.
		SharedPreferences sharedPref = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);

		boolean isStarted = sharedPref.getBoolean("isAlarmSet", false);

		// Schedules only on the first launch. The flag is never cleared here, so later launches
		// rely on the existing alarm and on ReceiverBoot, which also calls schedule.
		if (!isStarted) {
			AlarmReceiver.schedule(this);
			sharedPref.edit().putBoolean("isAlarmSet", true).commit();
		}

	}

	public void onSettingClick(View v) {
		startActivity(new Intent(this, SettingActivity.class));
	}
}
