/*
 * Fills the whole view with a vertical gradient that stays solid black over the top 60% of its
 * height and then blends to the color resource at the bottom.
 */
package com.lorvavik.remote.winput.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.lorvavik.util.R;

public class StartupBackgroundView extends View {

	private Paint paint;

	public StartupBackgroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public StartupBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StartupBackgroundView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();

		// The shader is rebuilt on every draw from the current height, so it follows size changes
		// without a size callback.
		int endColor = getContext().getResources().getColor(R.color.black_startup_transparent);
		Shader linearGradient = new LinearGradient(0, 0, 0, height, new int[] { Color.BLACK, Color.BLACK, endColor }, new float[] { 0,
				0.6f, 1.0f }, Shader.TileMode.CLAMP);

		this.paint.setShader(linearGradient);
		canvas.drawRect(0, 0, width, height, this.paint);
		// Clearing the shader and transfer mode leaves the paint with no leftover state for the
		// next draw.
		this.paint.setXfermode(null);
		this.paint.setShader(null);
	}

}
