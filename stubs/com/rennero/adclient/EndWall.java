package com.rennero.adclient;

import android.app.Activity;

/**
 * Stand-in for the maker's ad client's closing ad screen: a plain, empty Activity.
 */
public class EndWall extends Activity {
}
