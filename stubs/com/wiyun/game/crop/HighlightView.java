/*
 * Stand-in for the social-gaming SDK's crop box (com.wiyun.game.crop.HighlightView): a rectangle
 * (or circle) over the picture, in picture coordinates, that can be moved and resized by its
 * edges, keeping its aspect ratio when asked; the outside is dimmed.
 */
package com.wiyun.game.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

public class HighlightView {
	public static final int GROW_NONE = 1;
	public static final int GROW_LEFT_EDGE = 2;
	public static final int GROW_RIGHT_EDGE = 4;
	public static final int GROW_TOP_EDGE = 8;
	public static final int GROW_BOTTOM_EDGE = 16;
	public static final int MOVE = 32;
	private static final float HYSTERESIS = 20F;
	private static final float MIN_SIZE = 25F;

	private final View view;
	private Matrix matrix;
	private RectF imageRect;
	private RectF cropRect;
	private Rect drawRect;
	private boolean circle;
	private boolean maintainAspectRatio;
	private float aspectRatio;
	private boolean focused;
	private final Paint dimPaint = new Paint();
	private final Paint outlinePaint = new Paint();

	public HighlightView(View view) {
		this.view = view;
		dimPaint.setColor(Color.argb(0x80, 0, 0, 0));
		outlinePaint.setColor(Color.WHITE);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(3F);
		outlinePaint.setAntiAlias(true);
	}

	/** m maps picture to view; imageRect is the picture, cropRect the box, both in picture coordinates. */
	public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspectRatio) {
		this.matrix = new Matrix(m);
		this.imageRect = new RectF(imageRect);
		this.cropRect = new RectF(cropRect);
		this.circle = circle;
		this.maintainAspectRatio = circle || maintainAspectRatio;
		this.aspectRatio = cropRect.width() / cropRect.height();
		drawRect = computeLayout();
	}

	public void setMatrix(Matrix m) {
		matrix = new Matrix(m);
		invalidate();
	}

	public void setFocus(boolean focused) {
		this.focused = focused;
	}

	public boolean hasFocus() {
		return focused;
	}

	/** The box in picture pixels. */
	public Rect getCropRect() {
		return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
	}

	public void invalidate() {
		drawRect = computeLayout();
	}

	public Rect getDrawRect() {
		return drawRect;
	}

	private Rect computeLayout() {
		RectF r = new RectF(cropRect);
		matrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	public void draw(Canvas canvas) {
		canvas.save();
		Path path = new Path();
		if (circle) {
			path.addCircle(drawRect.exactCenterX(), drawRect.exactCenterY(), drawRect.width() / 2F, Path.Direction.CW);
		} else {
			path.addRect(new RectF(drawRect), Path.Direction.CW);
		}
		if (focused) {
			canvas.clipPath(path, Region.Op.DIFFERENCE);
			canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), dimPaint);
			canvas.restore();
			canvas.save();
		}
		canvas.drawPath(path, outlinePaint);
		canvas.restore();
	}

	/** Which edges (or the middle, MOVE) a touch at view point x, y takes; GROW_NONE if none. */
	public int getHit(float x, float y) {
		Rect r = drawRect;
		int hit = GROW_NONE;
		boolean vertical = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
		boolean horizontal = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
		if (Math.abs(r.left - x) < HYSTERESIS && vertical) {
			hit |= GROW_LEFT_EDGE;
		}
		if (Math.abs(r.right - x) < HYSTERESIS && vertical) {
			hit |= GROW_RIGHT_EDGE;
		}
		if (Math.abs(r.top - y) < HYSTERESIS && horizontal) {
			hit |= GROW_TOP_EDGE;
		}
		if (Math.abs(r.bottom - y) < HYSTERESIS && horizontal) {
			hit |= GROW_BOTTOM_EDGE;
		}
		if (hit == GROW_NONE && r.contains((int) x, (int) y)) {
			hit = MOVE;
		}
		return hit;
	}

	/** Moves or resizes the box by a view distance dx, dy. */
	public void handleMotion(int edge, float dx, float dy) {
		if (edge == GROW_NONE) {
			return;
		}
		// view distance to picture distance
		float xScale = cropRect.width() / Math.max(1, drawRect.width());
		float yScale = cropRect.height() / Math.max(1, drawRect.height());
		dx *= xScale;
		dy *= yScale;
		if (edge == MOVE) {
			float ox = Math.max(imageRect.left - cropRect.left, Math.min(dx, imageRect.right - cropRect.right));
			float oy = Math.max(imageRect.top - cropRect.top, Math.min(dy, imageRect.bottom - cropRect.bottom));
			cropRect.offset(ox, oy);
		} else {
			float gx = (edge & GROW_LEFT_EDGE) != 0 ? -dx : (edge & GROW_RIGHT_EDGE) != 0 ? dx : 0;
			float gy = (edge & GROW_TOP_EDGE) != 0 ? -dy : (edge & GROW_BOTTOM_EDGE) != 0 ? dy : 0;
			grow(gx, gy);
		}
		drawRect = computeLayout();
		view.invalidate();
	}

	/** Grows the box by dx, dy on each side pair, around its centre, inside the picture. */
	private void grow(float dx, float dy) {
		if (maintainAspectRatio) {
			if (dx != 0) {
				dy = dx / aspectRatio;
			} else if (dy != 0) {
				dx = dy * aspectRatio;
			}
		}
		RectF r = new RectF(cropRect);
		r.inset(-dx, -dy);
		if (r.width() < MIN_SIZE || r.height() < MIN_SIZE) {
			return;
		}
		if (r.width() > imageRect.width() || r.height() > imageRect.height()) {
			return;
		}
		if (r.left < imageRect.left) {
			r.offset(imageRect.left - r.left, 0);
		} else if (r.right > imageRect.right) {
			r.offset(imageRect.right - r.right, 0);
		}
		if (r.top < imageRect.top) {
			r.offset(0, imageRect.top - r.top);
		} else if (r.bottom > imageRect.bottom) {
			r.offset(0, imageRect.bottom - r.bottom);
		}
		cropRect.set(r);
	}
}
