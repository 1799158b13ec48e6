package com.rennero.adclient;

import android.content.Context;

/**
 * Stand-in for the maker's ad client, which cannot be had here. initialize does nothing; endAd,
 * which asks the welcome screen to open EndWall on Back, stays false unless a test sets it.
 */
public class Rennero {

    public static boolean endAd = false;

    public static void initialize(Context context) {
    }
}
