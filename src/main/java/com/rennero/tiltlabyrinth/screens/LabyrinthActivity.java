/*
 * Runs one maze level. It loads the level's MazeInfo from GameLoader, paints the static maze onto
 * a background image and hands the maze to MazeDrawingView, which calls back onBallRolling,
 * onWallTouched and levelCompleted. Progress and ad pacing live in WelcomeActivity's static
 * fields, which this class reads and writes. Completing a level saves the highest finished level
 * and may show an interstitial. The continue button then starts a fresh instance for the next
 * level and finishes this one.
 */
package com.rennero.tiltlabyrinth.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.rennero.tiltlabyrinth.R;
import com.rennero.tiltlabyrinth.utils.GameLoader;
import com.rennero.tiltlabyrinth.utils.MazeInfo;
import com.rennero.tiltlabyrinth.views.MazeDrawingBackView;
import com.rennero.tiltlabyrinth.views.MazeDrawingView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class LabyrinthActivity extends Activity {

	private MazeDrawingView view;
	MazeInfo maze;
	private MediaPlayer mMediaPlayerBallRoll;
	private MediaPlayer mMediaPlayerWallTouch;
	private ImageView mImageBackView;
	/**
	 * The level shown by this instance, taken from the intent's level extra and also copied to
	 * WelcomeActivity.currentLevel.
	 */
	public static int level;
	private static final String TAG = "KM";
	ImageView continueButton;
	InterstitialAd interstitial = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Falls back to level 1 when the extra is absent.
		level = intent.getIntExtra("level", 1);
		WelcomeActivity.currentLevel = level;
		maze = (MazeInfo) getLastNonConfigurationInstance();
		if (maze == null) {
			maze = (MazeInfo) extras.get("maze");
		}
		maze = GameLoader.getMaze(level);
		setContentView(R.layout.game_layout);
		mMediaPlayerBallRoll = MediaPlayer.create(this, R.raw.roll);
		mMediaPlayerWallTouch = MediaPlayer.create(this, R.raw.hit);
		continueButton = (ImageView) findViewById(R.id.btncontinue);

		// No interstitial is requested while levelsWithoutAd is 0. That level only raises the
		// counter, so after an ad is shown, the next level runs without one and the level after
		// loads one.
		if (WelcomeActivity.levelsWithoutAd > 0) {
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			AdRequest adr = new AdRequest.Builder().build();
			interstitial.loadAd(adr);
		} else {
			WelcomeActivity.levelsWithoutAd++;
		}
		mImageBackView = (ImageView) findViewById(R.id.image);
		view = (MazeDrawingView) findViewById(R.id.mazeview);
		createBackView();
		maze.setVerticalLinesTemp(null);
		maze.setHorizontalLinesTemp(null);
		view.setMaze(maze);
	}

	private void createBackView() {
		Resources resources = getResources();
		// decodeResource returns an immutable bitmap and a Canvas needs a mutable one, so the
		// pixels are copied into a mutable ARGB_8888 bitmap before drawing.
		Bitmap src = BitmapFactory.decodeResource(resources, maze.getBackgroundImage());
		Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
		MazeDrawingBackView viewBack = new MazeDrawingBackView(this);
		viewBack.setMaze(maze);
		// The back view isn't attached to any layout here, so it is sized by hand to the source
		// image's pixel width and height.
		viewBack.onSizeChanged(src.getWidth(), src.getHeight());
		Canvas c = new Canvas(bitmap);
		viewBack.drawCanvas(c);
		mImageBackView.setImageBitmap(bitmap);
	}

	public void levelCompleted() {
		Log.v(TAG, "levelCompleted:" + WelcomeActivity.currentLevel);
		continueButton.setVisibility(View.VISIBLE);
		SharedPreferences pref = getSharedPreferences("ADS", MODE_PRIVATE);
		int value = pref.getInt("completelevel", 0);
		// Only a higher level is saved, so replaying an earlier one keeps progress: with 7 stored,
		// finishing level 3 leaves 7.
		if (value < WelcomeActivity.currentLevel) {
			SharedPreferences.Editor edit = pref.edit();
			edit.putInt("completelevel", WelcomeActivity.currentLevel);
			edit.commit();
		}
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
			// Resetting the counter makes the next level skip its ad request, as described in
			// onCreate.
			WelcomeActivity.levelsWithoutAd = 0;
		}
	}

	public void onContinue(View v) {
		WelcomeActivity.currentLevel++;
		// Levels wrap after 25: finishing level 25 moves to level 1.
		if (WelcomeActivity.currentLevel > 25) {
			WelcomeActivity.currentLevel = 1;
		}
		Log.v(TAG, "Next Level:" + WelcomeActivity.currentLevel);
		Intent newMazeIntent = new Intent(this, LabyrinthActivity.class);
		MazeInfo maze = GameLoader.getMaze(WelcomeActivity.currentLevel);
		newMazeIntent.putExtra("maze", maze);
		newMazeIntent.putExtra("level", WelcomeActivity.currentLevel);
		startActivity(newMazeIntent);
		// The finished level is closed so that Back does not return to it.
		finish();
	}

	public void onWallTouched() {
		if (mMediaPlayerWallTouch != null) {
			if (mMediaPlayerBallRoll != null && mMediaPlayerBallRoll.isPlaying()) {
				// The roll sound is paused, not stopped, so a later onBallRolling can start it
				// again without preparing the player anew.
				mMediaPlayerBallRoll.pause();
			}
			mMediaPlayerWallTouch.start();
		}
	}

	public void onBallRolling() {
		if (mMediaPlayerBallRoll != null) {
			mMediaPlayerBallRoll.start();
		}
	}

	@Override
	protected void onDestroy() {
		if (mMediaPlayerBallRoll != null) {
			if (mMediaPlayerBallRoll.isPlaying()) {
				mMediaPlayerBallRoll.stop();
			}
			mMediaPlayerBallRoll.reset();
			mMediaPlayerBallRoll.release();
			// Nulling the players makes the null checks in the sound callbacks skip them if those
			// callbacks run after destruction.
			mMediaPlayerBallRoll = null;
		}
		if (mMediaPlayerWallTouch != null) {
			if (mMediaPlayerWallTouch.isPlaying()) {
				mMediaPlayerWallTouch.stop();
			}
			mMediaPlayerWallTouch.reset();
			mMediaPlayerWallTouch.release();
			mMediaPlayerWallTouch = null;
		}
		super.onDestroy();
	}
}
