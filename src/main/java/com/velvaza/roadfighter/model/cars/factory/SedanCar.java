package com.velvaza.roadfighter.model.cars.factory;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.velvaza.roadfighter.sound.SDDSManager;

/**
 * Car on the road: position and size in screen pixels, a hit box inset from the cell by
 * setIndent(left, top, right, bottom), speed in km/h (getPixSpeed turns it into pixels a frame
 * through SPEED_MODULUS), state, and a frame sequence over the shared CarMaterial frames.
 */
public class SedanCar extends BaseCar {
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	protected int speed;
	protected int state;

	protected int indentLeft;
	protected int indentTop;
	protected int indentRight;
	protected int indentBottom;

	// frame animation: the sequence playing, its index, and how many nextFrame calls a frame shows
	protected int[] curAction = CarMaterial.ACTION_ROLE;
	protected int curFrameIndex;
	protected int intervalTime = 1;
	private int curIntervalTime;

	public SedanCar(int id) {
		super(id);
	}

	public void setIndent(int left, int top, int right, int bottom) {
		indentLeft = left;
		indentTop = top;
		indentRight = right;
		indentBottom = bottom;
	}

	@Override
	public void moveH(int pixels) {
		x += pixels;
	}

	@Override
	public void moveV(int pixels) {
		y += pixels;
	}

	@Override
	public int getX() {
		return x;
	}

	@Override
	public int getY() {
		return y;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public int getRight() {
		return x + width;
	}

	@Override
	public int getBottom() {
		return y + height;
	}

	@Override
	public int getIndentX() {
		return x + indentLeft;
	}

	@Override
	public int getIndentY() {
		return y + indentTop;
	}

	@Override
	public int getIndentWidth() {
		// Hit-box width. For example, width 40 with indents 5 and 5 gives 30. It is zero or
		// negative when the indents add up to the width or more.
		return width - indentLeft - indentRight;
	}

	@Override
	public int getIndentHeight() {
		return height - indentTop - indentBottom;
	}

	/**
	 * True when the point lies in the hit box, edges included.
	 */
	public boolean isContain(int px, int py) {
		// With x 100, indentLeft 5, width 40 and indentRight 5, px from 105 to 135 is inside.
		return px >= getIndentX() && px <= getIndentX() + getIndentWidth()
				&& py >= getIndentY() && py <= getIndentY() + getIndentHeight();
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public void setState(int state) {
		this.state = state;
	}

	@Override
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	@Override
	public int getSpeed() {
		return speed;
	}

	@Override
	public void appendSpeed(int speed) {
		// A negative amount slows the car, and no lower or upper bound is applied.
		this.speed += speed;
	}

	/**
	 * Speed in pixels a frame at this screen width.
	 */
	public int getPixSpeed() {
		// The int cast truncates toward zero, so any speed below SPEED_MODULUS moves 0 pixels a
		// frame.
		return (int) (speed / SPEED_MODULUS);
	}

	@Override
	public void setXY(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public void setX(int x) {
		this.x = x;
	}

	@Override
	public void setY(int y) {
		this.y = y;
	}

	@Override
	public void setWidth(int cellWidth) {
		this.width = cellWidth;
	}

	@Override
	public void setHeight(int cellHeight) {
		this.height = cellHeight;
	}

	/**
	 * Plays the sequence from its first frame, unless it is the one already playing.
	 */
	public void setFrameSequence(int[] action) {
		// Compared by reference, so a different array with the same frames still restarts from
		// frame 0.
		if (curAction != action) {
			curAction = action;
			curFrameIndex = 0;
			curIntervalTime = 0;
		}
	}

	public void nextFrame() {
		// With intervalTime 3, each frame stays for three calls. The index wraps to 0 after the
		// last entry of curAction.
		if (++curIntervalTime >= intervalTime) {
			curIntervalTime = 0;
			curFrameIndex = (curFrameIndex + 1) % curAction.length;
		}
	}

	public void onDraw(Canvas canvas) {
		// Entries of curAction index carCaterial's bitmap array: carMaterial.getCarBmps(). Each
		// entry must fall within that array.
		Bitmap frame = carMaterial.getCarBmps()[curAction[curFrameIndex]];
		canvas.drawBitmap(frame, x, y, null);
	}

	@Override
	public void explosion() {
		// Only plays the sound; position, speed and state are left as they are.
		SDDSManager.soundExplosion();
	}
}
