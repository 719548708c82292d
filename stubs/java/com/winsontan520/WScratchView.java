// Stand-in for the WScratchView library (com.winsontan520), which Maven Central does not serve:
// a small working replacement holding only the members the app calls. A grey cover hides what is
// beneath the view until a finger scratches it away.
package com.winsontan520;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WScratchView extends View {

	public interface OnScratchCallback {
		/** @param percentage share of the cover cleared so far, 0 to 100 */
		void onScratch(float percentage);
	}

	private static final int COVER_COLOR = Color.GRAY;

	private final Paint clearPaint = new Paint();
	private Bitmap cover;
	private Canvas coverCanvas;
	private int[] pixels;
	private boolean scratchable = true;
	private float lastX, lastY;
	private OnScratchCallback callback;

	public WScratchView(Context context) {
		this(context, null);
	}

	public WScratchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		clearPaint.setStyle(Paint.Style.STROKE);
		clearPaint.setStrokeCap(Paint.Cap.ROUND);
		clearPaint.setStrokeJoin(Paint.Join.ROUND);
		clearPaint.setStrokeWidth(30);
	}

	public void setRevealSize(int size) {
		clearPaint.setStrokeWidth(size);
	}

	public void setScratchable(boolean scratchable) {
		this.scratchable = scratchable;
	}

	public void setOnScratchCallback(OnScratchCallback callback) {
		this.callback = callback;
	}

	/** Covers the whole image again. */
	public void resetView() {
		if (cover != null) cover.eraseColor(COVER_COLOR);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0) {
			cover = null;
			coverCanvas = null;
			pixels = null;
			return;
		}
		cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		cover.eraseColor(COVER_COLOR);
		coverCanvas = new Canvas(cover);
		pixels = new int[w * h];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cover != null) canvas.drawBitmap(cover, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!scratchable || cover == null) return super.onTouchEvent(event);
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				coverCanvas.drawPoint(x, y, clearPaint);
				break;
			case MotionEvent.ACTION_MOVE:
				coverCanvas.drawLine(lastX, lastY, x, y, clearPaint);
				break;
			default:
				return true;
		}
		lastX = x;
		lastY = y;
		invalidate();
		if (callback != null) callback.onScratch(clearedPercentage());
		return true;
	}

	private float clearedPercentage() {
		int w = cover.getWidth(), h = cover.getHeight();
		cover.getPixels(pixels, 0, w, 0, 0, w, h);
		int cleared = 0;
		for (int pixel : pixels) {
			if (Color.alpha(pixel) == 0) cleared++;
		}
		return cleared * 100f / pixels.length;
	}
}
