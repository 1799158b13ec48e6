/*
 * Helpers that reach screens the way a user does. launch builds the welcome screen from the app's
 * launch intent. click presses a view by its text and returns the intent that press started. play
 * stores progress, launches the app and presses Start, then builds the game from that intent.
 * Every call builds new activities, and nothing is cached.
 */
package com.rennero.tiltlabyrinth.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens the app's screens for the tests the way the app joins them. */
class Screens {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity that the package manager names for the app. */
    static WelcomeActivity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    /** Clicks the view that shows this word and returns the intent it started, if any. */
    static Intent click(Activity activity, String word) {
        ArrayList<View> views = new ArrayList<>();
        // The search is a case-insensitive substring match, and the first hit in tree order is
        // clicked; get(0) throws if nothing matches.
        activity.getWindow().getDecorView().findViewsWithText(views, word, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        // Returns null when the click started nothing, and removes the intent it returns.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Launches the app with this many levels completed, presses Start and opens the game. */
    static LabyrinthActivity play(int completed) {
        // commit writes before returning, so the welcome screen reads the new value when it is
        // created.
        app().getSharedPreferences("ADS", 0).edit().putInt("completelevel", completed).commit();
        Intent intent = click(launch(), "Start");
        return Robolectric.buildActivity(LabyrinthActivity.class, intent).setup().get();
    }
}
