/*
 * Plays LabyrinthActivity in Robolectric. The @Before gives the device an accelerometer and
 * playable sounds, and Screens opens the game as the welcome screen would. tilt feeds fake
 * accelerometer readings, and each test checks the maze, the view's sensor listener, the roll
 * sound, the stored progress or the interstitial. The view registers its listener only after a
 * delay, so tests that tilt first idle the main looper for two seconds. Static fields of
 * WelcomeActivity and LabyrinthActivity carry state between screens and between tests, so tests
 * set them where it matters.
 */
package com.rennero.tiltlabyrinth.screens;

import static com.rennero.tiltlabyrinth.screens.Screens.app;
import static com.rennero.tiltlabyrinth.screens.Screens.click;
import static com.rennero.tiltlabyrinth.screens.Screens.launch;
import static com.rennero.tiltlabyrinth.screens.Screens.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.rennero.tiltlabyrinth.R;
import com.rennero.tiltlabyrinth.utils.GameLoader;
import com.rennero.tiltlabyrinth.utils.MazeInfo;
import com.rennero.tiltlabyrinth.utils.PrefenenceUtil;
import com.rennero.tiltlabyrinth.views.MazeDrawingView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class LabyrinthActivityTest {

    /** The readings that roll the ball in directions 0 (up), 1 (down), 2 (right) and 3 (left). */
    private static final float[][] TILTS = { { 0, -5 }, { 0, 5 }, { -5, 0 }, { 5, 0 } };

    @Before
    public void deviceWithAccelerometerAndSound() {
        // Without this sensor, getDefaultSensor returns null in the shadow and no listener can be
        // registered.
        shadowOf(app().getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The placeholder sounds load as media of one second, so the players exist.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Statics outlive a test, so the ad counter is reset and the every-other-level check
        // starts from zero.
        WelcomeActivity.levelsWithoutAd = 0;
    }

    @Test
    public void startOpensTheLevelWithTheBallOnTheStartCell() {
        // Two completed levels make Start open level 3.
        LabyrinthActivity game = play(2);
        assertEquals(3, LabyrinthActivity.level);
        // Mazes depend only on the level, so a fresh level 3 maze must have the same walls as the
        // game's.
        MazeInfo expected = GameLoader.getMaze(3);
        assertTrue(Arrays.deepEquals(expected.getVerticalLines(), game.maze.getVerticalLines()));
        assertTrue(Arrays.deepEquals(expected.getHorizontalLines(), game.maze.getHorizontalLines()));
        assertEquals(0, game.maze.getCurrentX());
        assertEquals(game.maze.getMazeHeight() - 1, game.maze.getCurrentY());
        ImageView back = game.findViewById(R.id.image);
        assertEquals(320, ((BitmapDrawable) back.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void tiltRollsTheBallOneCellUntilAWallOrTheBorder() throws Exception {
        // With no completed levels the game opens level 1, a 4 x 5 maze.
        LabyrinthActivity game = play(0);
        MazeDrawingView view = game.findViewById(R.id.mazeview);
        ShadowSensorManager sensors = shadowOf(game.getSystemService(SensorManager.class));
        assertFalse(sensors.hasListener(view));
        // Two seconds of looper time run the delayed registration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(sensors.hasListener(view));

        // Level 1 starts in the bottom-left corner with a wall above and the way right open.
        int bottom = game.maze.getMazeHeight() - 1;
        // Left and down are the border and up is a wall, so each tilt is refused, the ball stays
        // and no roll sound starts.
        for (int blocked : new int[] { 3, 1, 0 }) {
            tilt(game, blocked);
        }
        assertEquals(0, game.maze.getCurrentX());
        assertEquals(bottom, game.maze.getCurrentY());
        assertFalse(rollPlayer(game).isPlaying());
        // The one accepted move starts the roll sound.
        tilt(game, 2);
        assertEquals(1, game.maze.getCurrentX());
        assertEquals(bottom, game.maze.getCurrentY());
        assertTrue(rollPlayer(game).isPlaying());
    }

    @Test
    public void finishingKeepsHigherProgressAndContinueOpensTheNextLevel() throws Exception {
        // With sound off, the roll player must stay idle after the winning moves.
        PrefenenceUtil.setSoundEnable(app(), false);
        app().getSharedPreferences("ADS", 0).edit().putInt("completelevel", 1).commit();
        Intent intent = click(launch(), "Start");
        // The process was killed in the background and the game screen is restored on its own.
        WelcomeActivity.currentLevel = 1;
        // Start was pressed with one level done, so the intent asks for level 2. The game must
        // take its level from the intent rather than from the stale static, because the solution
        // below is worked out for level 2.
        LabyrinthActivity game = Robolectric.buildActivity(LabyrinthActivity.class, intent).setup().get();
        // Progress is raised above level 2 during play, so finishing must keep the higher 9 rather
        // than write 2.
        app().getSharedPreferences("ADS", 0).edit().putInt("completelevel", 9).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<Integer> solution = new ArrayList<>();
        // solve runs on a separate copy of the maze, which matches the game's because both are
        // built from level 2.
        solve(GameLoader.getMaze(2), -1, solution);
        for (int direction : solution) {
            tilt(game, direction);
        }
        assertTrue(game.maze.isGameComplete());
        assertFalse(rollPlayer(game).isPlaying());
        // Finishing also unregisters the view from the accelerometer.
        assertFalse(shadowOf(game.getSystemService(SensorManager.class)).hasListener(game.findViewById(R.id.mazeview)));
        View continueButton = game.findViewById(R.id.btncontinue);
        assertEquals(View.VISIBLE, continueButton.getVisibility());
        assertEquals(9, app().getSharedPreferences("ADS", 0).getInt("completelevel", 0));

        continueButton.performClick();
        // Continue after level 2 starts level 3 and closes this screen.
        assertEquals(3, shadowOf(game).getNextStartedActivity().getIntExtra("level", 0));
        assertTrue(game.isFinishing());
        // With the static level at 25, the last one, Continue wraps to level 1.
        WelcomeActivity.currentLevel = 25;
        game.onContinue(continueButton);
        assertEquals(1, shadowOf(game).getNextStartedActivity().getIntExtra("level", 0));
    }

    @Test
    public void leavingTheLevelStopsListeningToTheAccelerometer() {
        Intent intent = click(launch(), "Start");
        // Two games share one SensorManager. The early one is destroyed before its delay ends and
        // must never register, while the late one still does.
        ActivityController<LabyrinthActivity> early = Robolectric.buildActivity(LabyrinthActivity.class, intent).setup();
        ActivityController<LabyrinthActivity> late = Robolectric.buildActivity(LabyrinthActivity.class, intent).setup();
        MazeDrawingView earlyView = early.get().findViewById(R.id.mazeview);
        MazeDrawingView lateView = late.get().findViewById(R.id.mazeview);
        ShadowSensorManager sensors = shadowOf(app().getSystemService(SensorManager.class));
        early.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(sensors.hasListener(earlyView));
        assertTrue(sensors.hasListener(lateView));
        // Once the listener is registered, teardown removes it without any looper idling.
        late.pause().stop().destroy();
        assertFalse(sensors.hasListener(lateView));
    }

    @Test
    public void anInterstitialIsRequestedEveryOtherLevelAndShownOnFinish() {
        LabyrinthActivity first = play(0);
        // The first level played requests no ad and counts one level without an ad.
        assertNull(first.interstitial);
        assertEquals(1, WelcomeActivity.levelsWithoutAd);

        LabyrinthActivity second = play(0);
        // The second level's ad is already loaded, because this InterstitialAd's loadAd marks it
        // loaded at once.
        assertTrue(second.interstitial.isLoaded());
        second.levelCompleted();
        // Completing the level resets the counter and records level 1 as done.
        assertEquals(0, WelcomeActivity.levelsWithoutAd);
        assertEquals(1, app().getSharedPreferences("ADS", 0).getInt("completelevel", 0));
    }

    /** Sends the reading for a direction once the view accepts the next one. */
    private static void tilt(LabyrinthActivity game, int direction) throws InterruptedException {
        // The pause keeps readings far enough apart for the view to act on each one.
        Thread.sleep(250);
        SensorManager manager = game.getSystemService(SensorManager.class);
        Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // x and y carry the tilt and z about one standard gravity, as for a device lying nearly
        // flat; y = 5 rolls the ball down and x = -5 rolls it right.
        float[] values = { TILTS[direction][0], TILTS[direction][1], 9.8f };
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
        // Idling runs whatever the listener posts to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MediaPlayer rollPlayer(LabyrinthActivity game) throws Exception {
        // Reads the private field by reflection, so renaming it in LabyrinthActivity breaks this
        // at run time rather than at compile time.
        java.lang.reflect.Field player = LabyrinthActivity.class.getDeclaredField("mMediaPlayerBallRoll");
        player.setAccessible(true);
        return (MediaPlayer) player.get(game);
    }

    /** Adds the directions from the ball's cell to the finish, never stepping back the way it came. */
    private static boolean solve(MazeInfo maze, int cameBy, List<Integer> path) {
        // Searches depth first: each accepted move is recorded and explored, and a failed move is
        // undone by restoring x and y, since move has no undo. Skipping only the reverse step is
        // enough because the maze has no loops.
        int x = maze.getCurrentX();
        int y = maze.getCurrentY();
        // At the start cameBy is -1 and -1 ^ 1 = -2, so no direction is excluded; after a move
        // right, 2 ^ 1 = 3 excludes left. The loop stops trying directions once the finish is
        // reached.
        for (int direction = 0; direction < 4 && !maze.isGameComplete(); direction++) {
            // Directions 0 and 1, and 2 and 3, are opposites.
            if (direction != (cameBy ^ 1) && maze.move(direction)) {
                path.add(direction);
                if (solve(maze, direction, path)) {
                    return true;
                }
                path.remove(path.size() - 1);
                maze.setCurrentX(x);
                maze.setCurrentY(y);
            }
        }
        // False here means every branch failed, and the caller then restores the ball itself.
        return maze.isGameComplete();
    }
}
