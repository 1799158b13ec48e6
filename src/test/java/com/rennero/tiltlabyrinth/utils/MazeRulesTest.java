/*
 * Checks maze rules without Android. Levels 1 to 26 must each build the same maze twice, fit
 * within 12 x 16, be taller than wide and form a perfect maze. The perfect maze is checked by
 * counting openings and by reaching every cell through move itself. A hand-built 2 x 2 maze then
 * pins down each direction's border and wall checks.
 */
package com.rennero.tiltlabyrinth.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class MazeRulesTest {

    @Test
    public void eachLevelIsTheSamePerfectMazeEveryTime() {
        // Level 26 lies past the size cap, so the capped size is covered too.
        for (int level = 1; level <= 26; level++) {
            MazeInfo maze = GameLoader.getMaze(level);
            int width = maze.getMazeWidth();
            int height = maze.getMazeHeight();
            assertTrue(width <= 12 && height <= 16 && height > width);
            assertTrue(Arrays.deepEquals(maze.getHorizontalLines(), GameLoader.getMaze(level).getHorizontalLines()));
            assertTrue(Arrays.deepEquals(maze.getVerticalLines(), GameLoader.getMaze(level).getVerticalLines()));

            // A perfect maze: every cell is reached, through exactly one fewer open wall than cells.
            int open = 0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Counts only walls between cells, leaving out the last row's hLines and last
                    // column's vLines, which are the border. Level 1 has 4 x 5 = 20 cells, so it
                    // needs 19 openings.
                    open += (y < height - 1 && !maze.getHorizontalLines()[y][x] ? 1 : 0)
                            + (x < width - 1 && !maze.getVerticalLines()[y][x] ? 1 : 0);
                }
            }
            assertEquals(width * height - 1, open);
            // Connected with one fewer opening than cells means a tree, with no loops and no
            // cut-off cells.
            assertEquals(width * height, reachable(maze, -1));
        }
    }

    @Test
    public void moveStopsAtEachSidesWallAndTheBorder() {
        // A 2 x 2 maze open all round its middle but for the wall right of (0, 1).
        boolean[][] hLines = { { false, false }, { true, true } };
        boolean[][] vLines = { { false, true }, { true, true } };
        GameStartFinishInfo info = new GameStartFinishInfo();
        // Start (0, 1) and a 1 x 1 finish at (1, 0); the unset coordinates are 0, as the moves
        // below show.
        info.setStartYPosition(1);
        info.setFinishXPosition(1);
        info.setFinishWidth(1);
        info.setFinishHeight(1);
        MazeInfo maze = new MazeInfo(hLines, vLines, info);

        // From (0, 1), down and left hit the border and right hits the closed vLines[1][0]; up
        // passes open hLines[0][0] to (0, 0), whose top is the border.
        assertFalse(maze.move(1));
        assertFalse(maze.move(3));
        assertFalse(maze.move(2));
        assertTrue(maze.move(0));
        assertFalse(maze.move(0));
        // Right through open vLines[0][0] reaches the finish (1, 0), and a further right is the
        // border.
        assertTrue(maze.move(2));
        assertTrue(maze.isGameComplete());
        assertFalse(maze.move(2));
        // Down through open hLines[0][1] to (1, 1) leaves the finish; from there left is
        // vLines[1][0] and down is the border.
        assertTrue(maze.move(1));
        assertFalse(maze.isGameComplete());
        assertFalse(maze.move(3));
        assertFalse(maze.move(1));
        assertEquals(1, maze.getCurrentX());
        assertEquals(1, maze.getCurrentY());
    }

    /** Counts the cells reached from the ball's cell, never stepping back the way it came. */
    private static int reachable(MazeInfo maze, int cameBy) {
        int x = maze.getCurrentX();
        int y = maze.getCurrentY();
        int count = 1;
        // Each accepted move is counted and then undone by restoring the cell; at the start -1 ^ 1
        // = -2 excludes nothing. Skipping only the reverse step counts each cell once in a tree,
        // whereas a loop would make it recurse around the loop without end.
        for (int direction = 0; direction < 4; direction++) {
            // Directions 0 and 1, and 2 and 3, are opposites.
            if (direction != (cameBy ^ 1) && maze.move(direction)) {
                count += reachable(maze, direction);
                maze.setCurrentX(x);
                maze.setCurrentY(y);
            }
        }
        return count;
    }
}
