/*
 * Stand-in for the social-gaming SDK's crop view (com.wiyun.game.CropImageView): shows the picture
 * fitted to the view and the crop boxes (HighlightView) over it; a drag moves a box or, at its
 * edges, resizes it.
 */
package com.wiyun.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.wiyun.game.crop.HighlightView;

import java.util.ArrayList;

public class CropImageView extends ImageView {
	private final ArrayList<HighlightView> highlightViews = new ArrayList<HighlightView>();
	/** Fits the picture into the view. */
	private final Matrix baseMatrix = new Matrix();
	/** Zoom and pan on top of the fit. */
	private final Matrix suppMatrix = new Matrix();
	private Bitmap bitmap;
	private HighlightView motionHighlight;
	private int motionEdge;
	private float lastX, lastY;

	public CropImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/** Shows a picture; reset drops any zoom. */
	public void setImageBitmap(Bitmap b, boolean reset) {
		bitmap = b;
		super.setImageBitmap(b);
		if (reset) {
			suppMatrix.reset();
		}
		fit();
	}

	public void add(HighlightView hv) {
		highlightViews.add(hv);
		invalidate();
	}

	/** The zoom over the fitted picture (1: none). */
	public float getScale() {
		float[] v = new float[9];
		suppMatrix.getValues(v);
		return v[Matrix.MSCALE_X];
	}

	/** Centres the picture in the view, horizontally and/or vertically. */
	public void center(boolean horizontal, boolean vertical) {
		if (bitmap == null) {
			return;
		}
		RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		imageMatrix().mapRect(r);
		float dx = horizontal ? (getWidth() - r.width()) / 2 - r.left : 0;
		float dy = vertical ? (getHeight() - r.height()) / 2 - r.top : 0;
		suppMatrix.postTranslate(dx, dy);
		apply();
	}

	private Matrix imageMatrix() {
		Matrix m = new Matrix(baseMatrix);
		m.postConcat(suppMatrix);
		return m;
	}

	private void fit() {
		baseMatrix.reset();
		if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
			float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2F, (getHeight() - bitmap.getHeight() * scale) / 2F);
		}
		apply();
	}

	private void apply() {
		Matrix m = imageMatrix();
		setImageMatrix(m);
		for (HighlightView hv : highlightViews) {
			hv.setMatrix(m);
		}
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			fit();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (HighlightView hv : highlightViews) {
			hv.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			for (HighlightView hv : highlightViews) {
				int edge = hv.getHit(event.getX(), event.getY());
				if (edge != HighlightView.GROW_NONE) {
					motionHighlight = hv;
					motionEdge = edge;
					lastX = event.getX();
					lastY = event.getY();
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (motionHighlight != null) {
				motionHighlight.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			motionHighlight = null;
			break;
		}
		return true;
	}
}
