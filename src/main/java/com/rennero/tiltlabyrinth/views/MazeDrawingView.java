/*
 * Draws a ball bitmap at the maze's current cell and moves it one cell per accepted accelerometer
 * reading, asking MazeInfo.move whether each step is allowed. Attaching posts a delayed message
 * whose handler registers the listener; detaching or completing the level unregisters it. onDraw
 * and onSensorChanged share mSystemTimeLast, so each draw restarts a MOVE_INTERVAL throttle on
 * readings, and onDraw keeps mPositionList of visited cells, trimming it when the ball steps back.
 * The host context must be a LabyrinthActivity, and setMaze must precede the first size change
 * because onSizeChanged uses the paint setMaze creates.
 */
package com.rennero.tiltlabyrinth.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.rennero.tiltlabyrinth.R;
import com.rennero.tiltlabyrinth.beans.Position;
import com.rennero.tiltlabyrinth.screens.LabyrinthActivity;
import com.rennero.tiltlabyrinth.utils.MazeInfo;
import com.rennero.tiltlabyrinth.utils.PrefenenceUtil;

import java.util.ArrayList;

public class MazeDrawingView extends View implements SensorEventListener {

	private Paint ball;
	private Paint background;
	private Paint mPaintStart;
	private Paint mPaintFinish;
	boolean[][] hLines;
	boolean[][] vLines;
	float cellWidth, cellHeight;
	float totalCellWidth, totalCellHeight;
	private int lineWidth;
	private int mazeSizeX;
	private int mazeSizeY;
	private MazeInfo maze;
	/**
	 * Minimum gap in milliseconds between the last draw and a reading that may move the ball.
	 */
	long MOVE_INTERVAL = 200;
	boolean dragging = false;
	boolean isFirstMove = true;
	private int width;
	private int height;
	private int backgroundImage;
	private int ballColor;
	private Context context;

	private SensorManager senSensorManager;
	private Sensor senAccelerometer;
	private int lastDirection;
	private ArrayList<Position> mPositionList;
	private Path mPath;
	private boolean moved = false;
	private int mLastDirection = -1;
	private int mCurrentDirection = -1;
	/**
	 * Successful moves since the last wall sound; it is a byte, so the 128th increment wraps it to
	 * -128.
	 */
	private byte mMoveCounter = 0;
	private long mSystemTimeLast;

	public MazeDrawingView(Context context) {
		super(context);
		this.context = context;
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public MazeDrawingView(Context context, AttributeSet attr) {
		super(context, attr);
		mSystemTimeLast = System.currentTimeMillis();
		this.context = context;
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	protected void onAttachedToWindow() {
		// Delays sensor registration by 2000 ms, so tilting does nothing for two seconds after
		// attach.
		handler.sendEmptyMessageDelayed(1, 2000);
		super.onAttachedToWindow();
		
	}

	public void setMaze(MazeInfo maze) {
		this.maze = maze;
		this.mazeSizeX = maze.getMazeWidth();
		this.mazeSizeY = maze.getMazeHeight();
		this.hLines = maze.getHorizontalLines();
		this.vLines = maze.getVerticalLines();
		this.backgroundImage = maze.getBackgroundImage();
		this.ballColor = maze.getBallColor();
		trailImage = maze.getTrailImage();
		mPositionList = new ArrayList<Position>();
		// The trail drawable must be a BitmapDrawable, or the cast throws.
		mBitmapMercuryShader = ((BitmapDrawable) context.getResources()
				.getDrawable(trailImage)).getBitmap();
		mPositionList = new ArrayList<Position>();
		// The trail starts with the start cell, which onDraw's trimming keeps as its first entry.
		mPositionList.add(new Position(maze.getCurrentX(), maze.getCurrentY()));
		isFirstMove = false;
		mPath = new Path();
		loadPaintObject();
	}

	/**
	 * Loads paint objects to be used for drawing labyrinth
	 */
	private void loadPaintObject() {
		EmbossMaskFilter embossmaskfilter = new EmbossMaskFilter(new float[] {
				2, 2, 8 }, 5, 5, 8);
		ball = new Paint();
		ball.setColor(ballColor);
		ball.setMaskFilter(embossmaskfilter);

		background = new Paint();
		background.setColor(backgroundImage);
		// draw start
		mPaintStart = new Paint();
		mPaintStart.setColor(maze.getStartColor());
		mPaintStart.setStyle(Paint.Style.FILL);
		// draw Finish
		mPaintFinish = new Paint();
		mPaintFinish.setColor(maze.getFinishColor());
		mPaintFinish.setStyle(Paint.Style.FILL);

		mercuryBall = BitmapFactory.decodeResource(getResources(),
				R.drawable.mercury_ball_final);
		mPaintBall = new Paint();
	}

	/**
	 * Bitmap of the mercury ball.
	 */
	private Bitmap mercuryBall;
	private int trailImage;
	private Bitmap mBitmapMercuryShader;
	private Paint mPaintBall;

	/**
	 * Set maze sizes and recalculate all that depends on the view size.
	 */

	@Override
	protected void onSizeChanged(int nw, int nh, int ow, int oh) {
		width = nw < nh ? nw : nh;
		height = width;
		height = nh;

		lineWidth = 1;
		// The float cast keeps the division fractional: 1075 pixels over 10 columns gives
		// cellWidth (1075 - 10) / 10 = 106.5 rather than 106.
		cellWidth = (width - ((float) lineWidth * mazeSizeX)) / mazeSizeX;
		totalCellWidth = cellWidth + lineWidth;
		cellHeight = (height - ((float) lineWidth * mazeSizeY)) / mazeSizeY;
		totalCellHeight = cellHeight + lineWidth;
		// ball exists only after setMaze, so a size change before setMaze throws here.
		ball.setTextSize(cellHeight * .75f);
		super.onSizeChanged(nw, nh, ow, oh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Restarts the throttle: sensor readings are ignored until MOVE_INTERVAL ms after this draw.
		mSystemTimeLast = System.currentTimeMillis();
		int x = maze.getCurrentX();
		int y = maze.getCurrentY();
		// Centre of the cell: with totalCellWidth 108 and cellWidth 107, column 3 maps to 324 +
		// 53.5 = 377.5.
		float lx = x * totalCellWidth + cellWidth / 2;
		float ly = y * totalCellHeight + cellHeight / 2;

		if (mPositionList != null && mPositionList.size() > 0) {
			boolean flagClear = false;
			int index = -1;

			int lastX = mPositionList.get(mPositionList.size() - 1).getX();
			int lastY = mPositionList.get(mPositionList.size() - 1).getY();
			int movedX = Math.abs(lastX - x);
			int movedY = Math.abs(lastY - y);
			// Marks the current cell only when it matches the last or second-to-last entry,
			// meaning the ball stayed put or stepped back one cell.
			for (int i = 0; i < mPositionList.size(); i++) {
				if (mPositionList.get(i).getX() == x
						&& mPositionList.get(i).getY() == y) {
					if (!flagClear && mPositionList.size() - 1 - i <= 1) {
						flagClear = true;
						index = i;
					}
				}
			}
			// A jump of more than one cell on either axis is undone: the ball returns to the last
			// recorded cell and nothing is recorded.
			if (movedX > 1 || movedY > 1) {
				maze.setCurrentX(lastX);
				maze.setCurrentY(lastY);

			} else {
				// Drops entries after the matched one: with trail [A, B, C] and the ball back on
				// B, index 1 becomes 2 and C is removed; a match at index 0 becomes 1 so the first
				// entry stays.
				if (index != -1 && mPositionList != null
						&& mPositionList.size() > 0
						&& mPositionList.size() - 1 - index <= 4) {
					if (index == 0) {
						index = 1;
					} else if (index < mPositionList.size() - 1) {
						++index;
					}
					for (int i = index; i < mPositionList.size(); i++) {
						mPositionList.remove(i);
					}
				}
				// A new neighbouring cell extends the path to its centre and is recorded.
				if (!flagClear && mPositionList != null
						&& mPositionList.size() > 0) {
					mPath.lineTo(lx, ly);
					mPositionList.add(new Position(x, y));
				}
			}

		}
		if (isFirstMove) {
			mPath = new Path();
			mPath.moveTo(lx, ly);
			mPositionList.add(new Position(x, y));
			isFirstMove = false;
		}
		// Read again because the jump check above may have reset the position.
		x = maze.getCurrentX();
		y = maze.getCurrentY();
		lx = x * totalCellWidth + cellWidth / 2;
		ly = y * totalCellHeight + cellHeight / 2;
		// Centres the bitmap on the cell centre.
		canvas.drawBitmap(mercuryBall, lx - mercuryBall.getWidth() / 2, ly
				- mercuryBall.getHeight() / 2, mPaintBall);

	}

	/**
	 * On the closeGame button, stores LabyrinthActivity.level + 1 under the extra_level_played key
	 * in the same preferences file PrefenenceUtil uses, then dismisses the dialog and finishes the
	 * host Activity.
	 */
	void showFinishDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getText(R.string.finished_title));
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogLayout = inflater.inflate(R.layout.congratulation_dialog,
				null);
		builder.setView(dialogLayout);
		final AlertDialog finishDialog = builder.create();
		View backToMenu = dialogLayout.findViewById(R.id.closeGame);
		backToMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.closeGame) {
					SharedPreferences.Editor edit = context.getSharedPreferences(
							context.getString(R.string.app_name),
							Context.MODE_PRIVATE).edit();
					edit.putInt(
							context.getString(R.string.extra_level_played),
							LabyrinthActivity.level + 1);
					edit.commit();
					finishDialog.dismiss();
					((Activity) context).finish();
				}

			}
		});
		finishDialog.show();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are not consumed; the ball moves only by tilt.
		return false;
	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		// Readings that arrive sooner than MOVE_INTERVAL ms after the last draw are dropped.
		long sinceLastDraw = (System.currentTimeMillis() - mSystemTimeLast);
		if (sinceLastDraw > MOVE_INTERVAL) {
			float eventX = sensorEvent.values[0];
			float eventY = sensorEvent.values[1];

			moved = false;
			// The stronger axis picks the move: positive X gives direction 3, negative X 2,
			// negative Y 0 and positive Y 1. A reading of exactly zero on the stronger axis, such
			// as (0, 0), tries no move and counts as not moved.
			if (Math.abs(eventX) > Math.abs(eventY)) {
				if (eventX > 0) {
					lastDirection = 3;
					moved = maze.move(3);
					mCurrentDirection = 3;
					// mLastDirection keeps the direction of the last wall sound only while the
					// tilt stays that way.
					if (mLastDirection != 3) {
						mLastDirection = -1;
					}
				}

				if (eventX < 0) {
					lastDirection = 2;
					moved = maze.move(2);
					mCurrentDirection = 2;
					if (mLastDirection != 2) {
						mLastDirection = -1;
					}
				}

			} else {
				if (eventY < 0) {
					lastDirection = 0;
					moved = maze.move(0);
					mCurrentDirection = 0;
					if (mLastDirection != 0) {
						mLastDirection = -1;
					}
				}
				if (eventY > 0) {
					lastDirection = 1;
					moved = maze.move(1);
					mCurrentDirection = 1;
					if (mLastDirection != 1) {
						mLastDirection = -1;
					}
				}
			}
			// invalidate leads to onDraw, which records the cell and restarts the throttle; on
			// completion the listener is removed before levelCompleted is called, to stop further
			// tilt moves.
			if (moved) {
				if (PrefenenceUtil.getSoundEnable(context)) {
					((LabyrinthActivity) context).onBallRolling();
				}
				invalidate();
				if (maze.isGameComplete()) {
					senSensorManager.unregisterListener(this);
					((LabyrinthActivity) context).levelCompleted();
				}
				mMoveCounter++;
			} else {
				// Without a move nothing is redrawn, so the throttle is not restarted and later
				// readings are processed until the ball moves. The wall sound needs more than one
				// move since the last one, so a ball resting against a wall does not repeat it on
				// each reading; the counter is reset only when sound is enabled.
				if (PrefenenceUtil.getSoundEnable(context)
						&& mMoveCounter > 1) {

					mLastDirection = mCurrentDirection;
					mMoveCounter = 0;
					((LabyrinthActivity) context).onWallTouched();
				}
			}
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the pending message stops a registration still scheduled from a recent attach;
		// the null check covers a detach before the handler ever ran.
		handler.removeMessages(1);
		if (senSensorManager != null) {
			senSensorManager.unregisterListener(this);
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	// Registers the accelerometer listener once the delayed message arrives.
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// Runs once per message, and every attach posts one, so each attach registers the
			// listener again after detach has removed it.
			senSensorManager = (SensorManager) context
					.getSystemService(Context.SENSOR_SERVICE);
			senAccelerometer = senSensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			senSensorManager.registerListener(MazeDrawingView.this,
					senAccelerometer, SensorManager.SENSOR_DELAY_GAME);
			return true;
		}
	});

}
