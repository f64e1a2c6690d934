/*
 * Draws a white anti-aliased dot of radius 20 at the last reported point of each pointer until all
 * points are cleared. Each change invalidates the view, so onDraw repaints from the points map.
 */
package at.lorvavik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * The touch pad: a dot is drawn at the point of each pointer index that is down.
 */
public class TouchPadView extends View {

	private static final float DOT_RADIUS = 20;

	private final SparseArray<PointF> points = new SparseArray<PointF>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TouchPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
	}

	public void setCoordinates(int pointer, float x, float y) {
		// A pointer index seen again replaces its old point. Single pointers are never removed,
		// only all of them at once by resetCoordinates.
		points.put(pointer, new PointF(x, y));
		invalidate();
	}

	public void resetCoordinates() {
		points.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < points.size(); i++) {
			PointF p = points.valueAt(i);
			canvas.drawCircle(p.x, p.y, DOT_RADIUS, paint);
		}
	}
}
