/*
 * Holds one fixed grid cell: the constructor sets column x and row y, and nothing changes them
 * afterwards.
 */
package com.rennero.tiltlabyrinth.beans;

/**
 * A cell of the trail that MazeDrawingView keeps.
 */
public class Position {

	private int x;
	private int y;

	public Position(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

}
