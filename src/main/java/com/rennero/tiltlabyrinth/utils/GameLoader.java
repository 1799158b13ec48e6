/*
 * Generates a level's maze from the level number alone. getMaze sizes the grid, closes every wall,
 * and passes both wall arrays to carve. carve opens walls in place along a depth-first walk whose
 * random choices come from a Random seeded with the level. getMaze then sets a one-cell start and
 * finish in opposite corners and picks one of three image sets by level. Each call builds new
 * arrays and a new MazeInfo, and no state is kept between calls.
 */
package com.rennero.tiltlabyrinth.utils;

import android.graphics.Color;

import com.rennero.tiltlabyrinth.R;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Random;

/**
 * Builds the maze of a level. There is no stored level data: each maze is carved by a depth-first
 * walk seeded by the level, so a level is the same maze every time and every cell is reachable.
 */
public class GameLoader {

	private static final int MAX_WIDTH = 12;
	private static final int[] BACKGROUNDS = { R.drawable.background_sand,
			R.drawable.background_grass, R.drawable.background_sky };
	private static final int[] WALLS = { R.drawable.wall_brown,
			R.drawable.wall_green, R.drawable.wall_navy };

	/**
	 * Returns a new maze for a level from 1 up. The grid grows by a column every three levels,
	 * from 4 x 5 cells at level 1 to 12 x 16 at level 25, and stays there. The ball starts at the
	 * bottom-left cell and the finish is the top-right cell.
	 */
	public static MazeInfo getMaze(int level) {
		// Level 1 gives 4 + 0 = 4 columns, level 4 gives 5 and level 25 gives 4 + 8 = 12; level 28
		// would give 13 but is capped at 12.
		int width = Math.min(MAX_WIDTH, 4 + (level - 1) / 3);
		// Integer division keeps the height about a third more than the width: 4 gives 16 / 3 = 5
		// rows, 5 gives 6 and 12 gives 16.
		int height = width * 4 / 3;
		boolean[][] hLines = new boolean[height][width];
		boolean[][] vLines = new boolean[height][width];
		for (int y = 0; y < height; y++) {
			// All walls start closed because carve only ever opens them; the last row's hLines and
			// last column's vLines lie on the border, and carve never steps past it, so they stay
			// true.
			Arrays.fill(hLines[y], true);
			Arrays.fill(vLines[y], true);
		}
		carve(hLines, vLines, new Random(level));

		GameStartFinishInfo info = new GameStartFinishInfo();
		info.setStartXPosition(0);
		info.setStartYPosition(height - 1);
		info.setStartWidth(1);
		info.setStartHeight(1);
		info.setFinishXPosition(width - 1);
		info.setFinishYPosition(0);
		info.setFinishWidth(1);
		info.setFinishHeight(1);

		MazeInfo maze = new MazeInfo(hLines, vLines, info);
		// The images change with the level, in turn.
		int set = (level - 1) % BACKGROUNDS.length;
		// Level 5 gives (5 - 1) % 3 = 1, the second background with the second wall image, so both
		// arrays must keep the same length and order.
		maze.setBackgroundImage(BACKGROUNDS[set]);
		maze.setWallImage(WALLS[set]);
		maze.setTrailImage(R.drawable.trail_silver);
		maze.setBallColor(Color.LTGRAY);
		maze.setStartColor(Color.GREEN);
		maze.setFinishColor(Color.RED);
		return maze;
	}

	/**
	 * Opens walls from the top-left cell on, stepping to a random unvisited neighbour and going
	 * back when there is none, until every cell is visited.
	 */
	private static void carve(boolean[][] hLines, boolean[][] vLines,
			Random random) {
		// Width is taken from row 0, so both arrays must be non-empty and have the same shape.
		int height = hLines.length;
		int width = hLines[0].length;
		boolean[][] visited = new boolean[height][width];
		// Holds the walk from the top-left cell to the current one; the top is the current cell,
		// and popping backtracks.
		ArrayDeque<int[]> stack = new ArrayDeque<int[]>();
		visited[0][0] = true;
		stack.push(new int[] { 0, 0 });
		while (!stack.isEmpty()) {
			int x = stack.peek()[0];
			int y = stack.peek()[1];
			// Unvisited neighbours, numbered as in MazeInfo.move.
			int[] open = new int[4];
			int count = 0;
			// The order of these checks fixes which direction each random.nextInt result picks, so
			// reordering them would change every level's maze.
			if (y > 0 && !visited[y - 1][x]) {
				open[count++] = 0;
			}
			if (y < height - 1 && !visited[y + 1][x]) {
				open[count++] = 1;
			}
			if (x < width - 1 && !visited[y][x + 1]) {
				open[count++] = 2;
			}
			if (x > 0 && !visited[y][x - 1]) {
				open[count++] = 3;
			}
			if (count == 0) {
				stack.pop();
				continue;
			}
			// A wall is stored with the cell above it or left of it. Up and left therefore move
			// first and then open the neighbour's wall, while down and right open the current
			// cell's wall and then move. Example: from (2, 3), up clears hLines[2][2] and down
			// clears hLines[3][2].
			switch (open[random.nextInt(count)]) {
			case 0:
				hLines[--y][x] = false;
				break;
			case 1:
				hLines[y++][x] = false;
				break;
			case 2:
				vLines[y][x++] = false;
				break;
			default:
				vLines[y][--x] = false;
				break;
			}
			// A cell is marked when first entered and is never entered again, so exactly width *
			// height - 1 walls get opened and no loop forms.
			visited[y][x] = true;
			stack.push(new int[] { x, y });
		}
	}
}
