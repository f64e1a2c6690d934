/*
 * Draws evenly spaced lines across a strip and shifts them by the drag offset. The strip's shape
 * picks both the ScrollListener direction and whether the lines are vertical or horizontal.
 */
package com.lorvavik.remote.winput.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorvavik.util.color.BaseColor;

/**
 * A scroll strip: its marks across the strip move with the drag offset that its own
 * ScrollListener passes to setDifference.
 */
public class ScrollView extends View {

	private static final int MARK_GAP = 40;

	private final Paint paint = new Paint();
	private float differenceX;
	private float differenceY;

	public ScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(BaseColor.getBaseColor(context));
		paint.setStrokeWidth(2);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Rebuilt on every size change, so the listener's direction always matches the current
		// shape: a strip wider than tall scrolls horizontally.
		setOnTouchListener(new ScrollListener(this, w > h ? ScrollListener.HORIZONTAL : ScrollListener.VERTICAL));
	}

	public void setDifference(float dx, float dy) {
		differenceX = dx;
		differenceY = dy;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width > height) {
			// Java's % keeps the sign of differenceX, so the offset lies between -40 and 40, and
			// starting one gap early leaves no bare edge. For example, 20 puts the first line at
			// -20, and -50 gives offset -10 and a first line at -50.
			float offset = differenceX % MARK_GAP;
			for (float x = offset - MARK_GAP; x < width + MARK_GAP; x += MARK_GAP) {
				canvas.drawLine(x, 0, x, height, paint);
			}
		} else {
			float offset = differenceY % MARK_GAP;
			for (float y = offset - MARK_GAP; y < height + MARK_GAP; y += MARK_GAP) {
				canvas.drawLine(0, y, width, y, paint);
			}
		}
	}
}
