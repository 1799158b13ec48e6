/*
 * Stores the sound on/off flag in a private SharedPreferences file named by the app_name string,
 * the same file MazeDrawingView writes level progress to; MazeDrawingView checks this flag before
 * each rolling or wall sound.
 */
package com.rennero.tiltlabyrinth.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.rennero.tiltlabyrinth.R;

public class PrefenenceUtil {

	public static String ENABLE_SOUND = "enable_sound";

	public static void setSoundEnable(Context mContext, boolean isSoundEnable) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(mContext.getString(R.string.app_name), Context.MODE_PRIVATE);
		mSharedPreferences.edit().putBoolean(ENABLE_SOUND, isSoundEnable).commit();		

		}
	public static boolean getSoundEnable(Context mContext) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(mContext.getString(R.string.app_name), Context.MODE_PRIVATE);
		// Defaults to true, so sound is on until the setting is first saved.
		return mSharedPreferences.getBoolean(ENABLE_SOUND, true);		

		}
}
