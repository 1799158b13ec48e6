/*
 * Shows the help layout and does nothing more; it reads no intent extras and keeps no state of its
 * own.
 */
package com.rennero.tiltlabyrinth.screens;

import android.app.Activity;
import android.os.Bundle;

import com.rennero.tiltlabyrinth.R;

/**
 * Tells how to play. Opened by the help button of the welcome screen.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
	}
}
