/*
 * Plain serializable holder for where a maze's start and finish areas sit and how large they are;
 * each field has one getter and one setter, and nothing validates or links the values.
 * MazeDrawingBackView reads the finish fields as cell counts, multiplying them by cell width or
 * height, and compares finish height with finish width to choose how the goal image is offset.
 */
package com.rennero.tiltlabyrinth.utils;

import java.io.Serializable;

public class GameStartFinishInfo implements Serializable {

	/**
	 * Changing this value makes Java serialization reject instances written with the old value,
	 * throwing InvalidClassException.
	 */
	private static final long serialVersionUID = -4933735168529774213L;
	private int finishHeight;
	private int finishWidth;
	private int finishXPosition;
	private int finishYPosition;
	private int startHeight;
	private int startWidth;
	private int startXPosition;
	private int startYPosition;

	public int getFinishHeight() {
		return finishHeight;
	}

	public int getFinishWidth() {
		return finishWidth;
	}

	public int getFinishXPosition() {
		return finishXPosition;
	}

	public int getFinishYPosition() {
		return finishYPosition;
	}

	public int getStartHeight() {
		return startHeight;
	}

	public int getStartWidth() {
		return startWidth;
	}

	public int getStartXPosition() {
		return startXPosition;
	}

	public int getStartYPosition() {
		return startYPosition;
	}

	public void setFinishHeight(int finishHeight) {
		this.finishHeight = finishHeight;
	}

	public void setFinishWidth(int finishWidth) {
		this.finishWidth = finishWidth;
	}

	public void setFinishXPosition(int finishXPosition) {
		this.finishXPosition = finishXPosition;
	}

	public void setFinishYPosition(int finishYPosition) {
		this.finishYPosition = finishYPosition;
	}

	public void setStartHeight(int startHeight) {
		this.startHeight = startHeight;
	}

	public void setStartWidth(int startWidth) {
		this.startWidth = startWidth;
	}

	public void setStartXPosition(int startXPosition) {
		this.startXPosition = startXPosition;
	}

	public void setStartYPosition(int startYPosition) {
		this.startYPosition = startYPosition;
	}

}
