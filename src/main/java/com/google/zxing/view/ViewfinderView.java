/*
 * Draws the scan frame over the camera preview: a green rectangle and yellow dots for the points
 * reported since the last draw. addPossibleResultPoint and onDraw share the point list under the
 * view's lock. Each draw empties the list, so a point is shown for one frame only.
 */
package com.google.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

public final class ViewfinderView extends View {

	private final Paint paint = new Paint();
	private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
	}

	public void drawViewfinder() {
		// invalidate must run on the UI thread, unlike the postInvalidate used below.
		invalidate();
	}

	public synchronized void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
		postInvalidate();
	}

	@Override
	public synchronized void onDraw(Canvas canvas) {
		paint.setColor(Color.GREEN);
		// The rectangle spans three quarters of the width and half the height; a 1080x1920 view
		// gives left 135, top 480, right 945, bottom 1440.
		canvas.drawRect(getWidth() / 8, getHeight() / 4, getWidth() * 7 / 8, getHeight() * 3 / 4, paint);
		paint.setColor(Color.YELLOW);
		for (ResultPoint point : possibleResultPoints) {
			canvas.drawCircle(point.getX(), point.getY(), 6, paint);
		}
		possibleResultPoints.clear();
	}
}
