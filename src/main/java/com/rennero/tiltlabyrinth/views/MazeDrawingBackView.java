/*
 * Draws the static layer of a maze onto a canvas supplied by the caller: a scaled background
 * bitmap, the goal bitmap and the textured walls. It is not a View, so it learns the size only
 * through its own onSizeChanged. Calls must run in order: setMaze loads the wall texture and
 * builds the paints, onSizeChanged derives cell sizes, the goal position and the scaled background
 * from those maze values, and only then can drawCanvas run.
 */
package com.rennero.tiltlabyrinth.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;

import com.rennero.tiltlabyrinth.R;
import com.rennero.tiltlabyrinth.utils.GameStartFinishInfo;
import com.rennero.tiltlabyrinth.utils.MazeInfo;

public class MazeDrawingBackView {

	private Context context;
	private Bitmap bitmapBackground;
	private Bitmap bitMapFinalPostion;
	private Bitmap mBitmapWallShader;
	private Paint background;
	private Paint line;
	private Paint mPaintFinish;
	/**
	 * Indexed [y][x]; a true entry in vLines draws a wall on that cell's right edge, one in hLines
	 * on its bottom edge.
	 */
	boolean[][] hLines;
	boolean[][] vLines;
	float cellWidth, cellHeight;
	float totalCellWidth, totalCellHeight;
	float lineWidth;
	private int mazeSizeX;
	private int mazeSizeY;

	boolean dragging = false;
	boolean isFirstMove = true;
	private int width;
	private int height;
	private int finishX;
	private int finishY;
	private int finishWidth;
	private GameStartFinishInfo gameStartFinishInfo;
	private int backgroundImage;
	private int wallImage;

	public MazeDrawingBackView(Context context) {
		this.context = context;
	}

	private void setBackgroundImage(int resourceId) {
		bitmapBackground = BitmapFactory.decodeResource(context.getResources(),
				resourceId);
		bitmapBackground = Bitmap.createScaledBitmap(bitmapBackground, width,
				height, false);
	}

	/**
	 * Set a maze for this drawingView. Needs to be set from outside, e.g. the
	 * activity that starts up!
	 * 
	 * @param maze
	 *            to be set.
	 */

	public void setMaze(MazeInfo maze) {
		this.mazeSizeX = maze.getMazeWidth();
		this.mazeSizeY = maze.getMazeHeight();
		this.hLines = maze.getHorizontalLines();
		this.vLines = maze.getVerticalLines();
		this.gameStartFinishInfo = maze.getGameStartFinishInfo();
		this.backgroundImage = maze.getBackgroundImage();
		this.wallImage = maze.getWallImage();
		// The wall image must be a BitmapDrawable, or the cast throws.
		mBitmapWallShader = ((BitmapDrawable) context.getResources()
				.getDrawable(wallImage)).getBitmap();
		loadPaintObject();
	}

	/**
	 * Loads paint objects to be used for drawing labyrinth
	 */

	private void loadPaintObject() {
		line = new Paint();
		// The tiled wall bitmap fills each stroke; with a shader set, the paint's colour only
		// supplies alpha.
		line.setShader(new BitmapShader(mBitmapWallShader,
				TileMode.REPEAT, TileMode.REPEAT));
		line.setColor(Color.WHITE);
		line.setStrokeWidth(8.0f);
		line.setStyle(Style.STROKE);
		line.setStrokeCap(Cap.ROUND);

		background = new Paint();
		background.setColor(backgroundImage);
		// draw finish
		mPaintFinish = new Paint();
		mPaintFinish.setStyle(Style.FILL);

		bitMapFinalPostion = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.goal);
	}

	/**
	 * Set maze sizes and recalculate all that depends on the view size.
	 */

	public void onSizeChanged(int nw, int nh) {
		// width becomes the shorter side while height ends as the full new height, e.g. a
		// 1080x1920 view gives width 1080 and height 1920.
		width = nw < nh ? nw : nh;
		height = width;
		height = nh;

		lineWidth = 1;
		// Each cell step reserves lineWidth pixels: with width 1080 and 10 columns, cellWidth is
		// (1080 - 10) / 10 = 107 and totalCellWidth 108; the division is float, so 0 columns gives
		// Infinity rather than an exception.
		cellWidth = (width - (lineWidth * mazeSizeX)) / mazeSizeX;
		totalCellWidth = cellWidth + lineWidth;
		cellHeight = (height - (lineWidth * mazeSizeY)) / mazeSizeY;
		totalCellHeight = cellHeight + lineWidth;
		// A finish taller than wide puts the goal 20% of a cell right and half a cell down,
		// otherwise 20% left; e.g. cellWidth 107, cellHeight 191, finish at column 9, row 0 in the
		// tall case gives finishX 963 + 21.4 = 984 and finishY 95.
		if (gameStartFinishInfo.getFinishHeight() > gameStartFinishInfo
				.getFinishWidth()) {
			finishX = (int) (cellWidth
					* gameStartFinishInfo.getFinishXPosition() + cellWidth * .2);
			finishY = (int) (cellHeight
					* gameStartFinishInfo.getFinishYPosition()*1.05f + cellHeight * 0.5);
		} else {
			finishX = (int) (cellWidth
					* gameStartFinishInfo.getFinishXPosition() - cellWidth * .2);
			finishY = (int) (cellHeight
					* gameStartFinishInfo.getFinishYPosition()*1.05f);
		}

		finishWidth = (int) (cellHeight * gameStartFinishInfo.getFinishWidth())
				+ finishX;
		finishWidth = (int) (finishWidth * 1.035);
		// The background image is decoded and scaled to the view size here, so drawCanvas only
		// works after a size change.
		setBackgroundImage(backgroundImage);
	}

	public Canvas drawCanvas(Canvas canvas) {
		canvas.drawRect(0, 0, width, height, background);
		canvas.drawBitmap(bitmapBackground, 0, 0, background);
		// The goal is drawn before the walls so the walls overlap it.
		canvas.drawBitmap(bitMapFinalPostion, finishX, finishY, mPaintFinish);

		// Paint maze with line.
		for (int y = 0; y < mazeSizeY; y++) {
			for (int x = 0; x < mazeSizeX; x++) {

				float lx = x * totalCellWidth;
				float ly = y * totalCellHeight;

				// The last column and row are skipped because the outline drawn after the loop
				// forms the outer border; each wall starts one pixel early so it meets the
				// crossing wall.
				if (x < mazeSizeX - 1 && vLines[y][x]) {
					canvas.drawLine(lx + cellWidth, ly - 1, lx + cellWidth, ly
							+ cellHeight, line);
				}

				if (y < mazeSizeY - 1 && hLines[y][x]) {

					canvas.drawLine(lx - 1, ly + cellHeight, lx + cellWidth, ly
							+ cellHeight, line);
				}
			}
		}

		// The outline uses the 8-pixel textured stroke, so half of its width falls outside the
		// canvas bounds.
		canvas.drawRect(0, 0, width, height, line);
		return canvas;
	}

}
