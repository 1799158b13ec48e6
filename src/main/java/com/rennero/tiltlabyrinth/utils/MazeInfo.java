/*
 * Models play on one maze. The constructor takes two wall grids, sizes the maze from the
 * horizontal one and places the ball on the start cell. move then shifts the ball one cell through
 * open walls only, and isGameComplete compares its cell with the finish rectangle. The wall arrays
 * are kept and returned by reference, so any change made through the getters alters what move
 * checks. Images and colours are plain values set after construction.
 */
package com.rennero.tiltlabyrinth.utils;

import java.io.Serializable;

/**
 * A maze in cells: its walls, the cell the ball stands on, the start and finish, and the images
 * and colours it is drawn with. vLines[y][x] is the wall right of cell (x, y) and hLines[y][x] the
 * wall below it.
 */
public class MazeInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int mazeWidth;
	private int mazeHeight;
	/**
	 * Indexed [row][column], where true means closed; both grids are expected to be mazeHeight x
	 * mazeWidth.
	 */
	private boolean[][] horizontalLines;
	private boolean[][] verticalLines;
	private boolean[][] horizontalLinesTemp;
	private boolean[][] verticalLinesTemp;
	/**
	 * The ball's column and row; move keeps them inside the grid, but the setters write any value.
	 */
	private int currentX;
	private int currentY;
	private GameStartFinishInfo gameStartFinishInfo;
	private int backgroundImage;
	private int wallImage;
	private int trailImage;
	private int ballColor;
	private int startColor;
	private int finishColor;

	/**
	 * The ball starts on the start cell of gameStartFinishInfo.
	 */
	public MazeInfo(boolean[][] horizontalLines, boolean[][] verticalLines,
			GameStartFinishInfo gameStartFinishInfo) {
		// Rows are counted from horizontalLines and columns from its row 0, so an empty array
		// throws here.
		this.mazeHeight = horizontalLines.length;
		this.mazeWidth = horizontalLines[0].length;
		this.horizontalLines = horizontalLines;
		this.verticalLines = verticalLines;
		this.gameStartFinishInfo = gameStartFinishInfo;
		// Only the start's corner is used; its width and height play no part.
		this.currentX = gameStartFinishInfo.getStartXPosition();
		this.currentY = gameStartFinishInfo.getStartYPosition();
	}

	/**
	 * Moves the ball one cell: 0 up, 1 down, 2 right, 3 left. Returns false and stays when the
	 * border or a wall is in the way.
	 */
	public boolean move(int direction) {
		int x = currentX;
		int y = currentY;
		// Each case tests the border before the wall, so no array is read outside the grid. Up and
		// left read the neighbour's wall, since a wall belongs to the cell above it or left of it:
		// from (0, 4), up reads horizontalLines[3][0].
		switch (direction) {
		case 0:
			if (y == 0 || horizontalLines[y - 1][x]) {
				return false;
			}
			currentY--;
			break;
		case 1:
			if (y == mazeHeight - 1 || horizontalLines[y][x]) {
				return false;
			}
			currentY++;
			break;
		case 2:
			if (x == mazeWidth - 1 || verticalLines[y][x]) {
				return false;
			}
			currentX++;
			break;
		case 3:
			if (x == 0 || verticalLines[y][x - 1]) {
				return false;
			}
			currentX--;
			break;
		default:
			// An unknown direction is refused like a wall, and the ball stays put.
			return false;
		}
		return true;
	}

	/**
	 * True while the ball stands inside the finish rectangle.
	 */
	public boolean isGameComplete() {
		GameStartFinishInfo info = gameStartFinishInfo;
		// Ranges are half-open: a 1 x 1 finish at (3, 0) matches only x = 3, y = 0, and a width or
		// height of 0 matches nothing.
		return currentX >= info.getFinishXPosition()
				&& currentX < info.getFinishXPosition() + info.getFinishWidth()
				&& currentY >= info.getFinishYPosition()
				&& currentY < info.getFinishYPosition() + info.getFinishHeight();
	}

	public int getMazeWidth() {
		return mazeWidth;
	}

	public int getMazeHeight() {
		return mazeHeight;
	}

	public boolean[][] getHorizontalLines() {
		// Returns the stored array itself, not a copy.
		return horizontalLines;
	}

	public boolean[][] getVerticalLines() {
		return verticalLines;
	}

	public void setHorizontalLinesTemp(boolean[][] horizontalLinesTemp) {
		this.horizontalLinesTemp = horizontalLinesTemp;
	}

	public void setVerticalLinesTemp(boolean[][] verticalLinesTemp) {
		this.verticalLinesTemp = verticalLinesTemp;
	}

	public int getCurrentX() {
		return currentX;
	}

	public int getCurrentY() {
		return currentY;
	}

	public void setCurrentX(int currentX) {
		// Moves the ball without regard to walls; the tests use this to undo a trial move.
		this.currentX = currentX;
	}

	public void setCurrentY(int currentY) {
		this.currentY = currentY;
	}

	public GameStartFinishInfo getGameStartFinishInfo() {
		return gameStartFinishInfo;
	}

	/** Drawable resource id of the background image. */
	public int getBackgroundImage() {
		return backgroundImage;
	}

	/** Drawable resource id of the image the walls are drawn with. */
	public int getWallImage() {
		return wallImage;
	}

	/** Drawable resource id of the image of the ball's trail. */
	public int getTrailImage() {
		return trailImage;
	}

	public int getBallColor() {
		return ballColor;
	}

	public int getStartColor() {
		return startColor;
	}

	public int getFinishColor() {
		return finishColor;
	}

	public void setBackgroundImage(int backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public void setWallImage(int wallImage) {
		this.wallImage = wallImage;
	}

	public void setTrailImage(int trailImage) {
		this.trailImage = trailImage;
	}

	public void setBallColor(int ballColor) {
		this.ballColor = ballColor;
	}

	public void setStartColor(int startColor) {
		this.startColor = startColor;
	}

	public void setFinishColor(int finishColor) {
		this.finishColor = finishColor;
	}

}
