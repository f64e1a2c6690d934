/*
 * Draws a ring of colored bands with two sawtooth strips leading away from it on opposite sides.
 * The strips lie horizontally when the view is wider than tall, and vertically otherwise. Each
 * draw first sizes the teeth from the smaller side in initVals. It then fills the whole view with
 * a radial gradient that forms the ring, and fills both strips with a linear gradient in the base
 * color. All geometry is recomputed from the current width and height on every draw.
 */
package com.lorvavik.remote.winput.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.lorvavik.util.R;
import com.lorvavik.util.color.BaseColor;

public class StartupSwipeView extends View {

	/**
	 * The constructor values only cover the time before the first draw, because initVals
	 * overwrites all three at the start of every draw. The radius field only feeds zigzagStep, and
	 * the local radius in onDraw shadows it.
	 */
	private Paint paint;
	private float radius;
	private float zigzagStep;
	private float zigzagAmplitude;

	public StartupSwipeView(Context context) {
		super(context);
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.radius = 4;
		this.zigzagStep = 2;
		this.zigzagAmplitude = 1;
		init(context);
	}

	public StartupSwipeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.radius = 4;
		this.zigzagStep = 2;
		this.zigzagAmplitude = 1;
		init(context);
	}

	public StartupSwipeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.radius = 4;
		this.zigzagStep = 2;
		this.zigzagAmplitude = 1;
		init(context);
	}

	private void init(Context context) {

		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

	}

	@Override
	protected void onDraw(Canvas canvas) {

		int width = getWidth();
		int height = getHeight();
		initVals();

		int transparentColor = getContext().getResources().getColor(R.color.black_startup_transparent);
		int baseColor = BaseColor.getBaseColor(getContext());
		BaseColor.getBackgroundColor(getContext(), 153);

		// The strict comparison sends a square view to the vertical branch.
		if (height < width) {

			// This uses integer math, so 5/8 of the width truncates before the float conversion;
			// 800 gives 500.
			float centerx = width * 5 / 8;
			float centery = height / 2;
			float radius = height / 2;

			// Color 0 (transparent in ARGB) covers the inner 65% of the radius, followed by base,
			// transparent, base and transparent bands out to 95%. CLAMP extends the last color
			// past the radius. With radius 200 the bands lie 130 to 190 px from the center.
			Shader radialGradient = new RadialGradient(centerx, centery, radius, new int[] { 0, 0, baseColor, transparentColor, baseColor,
					transparentColor }, new float[] { 0, 0.65f, 0.7f, .85f, .90f, 0.95f }, Shader.TileMode.CLAMP);
			this.paint.setShader(radialGradient);
			// The ring is filled before the paint's shader is swapped, so the strips drawn
			// afterwards sit on top of it.
			canvas.drawRect(new Rect(0, 0, width, height), this.paint);

			float startx = width * 5 / 8;
			// The ramp runs leftward from x 500 for an 800-wide view: solid base color down to x
			// 275, then fading to color 0 at x 0. MIRROR reflects it to the right of 500, so it
			// also fades toward x 1000.
			Shader linearGradient = new LinearGradient(startx, 0, 0, 0, new int[] { baseColor, baseColor, 0 }, new float[] { 0,
					.45f, 1 }, Shader.TileMode.MIRROR);

			this.paint.setShader(linearGradient);
			this.paint.setStrokeWidth(this.zigzagStep);

			// Each strip is one filled path. The first loop lays teeth above the centerline moving
			// outward, and the second returns below it, giving a band two amplitudes tall.
			Path p = new Path();

			// height / 2 divides ints before the 0.9f. For 800×400 the ring center is 500 with radius
			// 200, so this strip starts at 400 - 180 + 100 = 320, just inside the ring. The right
			// strip starts at 680.
			float startxLeft = width / 2 - height / 2 * 0.9f + width / 8;
			p.moveTo(startxLeft, height / 2 - this.zigzagAmplitude);
			// For 800×400, count = 800 / 53.3 gives 15. The farthest vertex is 7 steps, about 373
			// px, out, so the left strip reaches about x −53, past the left edge.
			int count = (int) (width / this.zigzagStep);
			for (int i = 0; i < count; i++) {

				// multiplier = (i+1)/2 gives 0,1,1,2,2,… so each x offset repeats once. A slanted
				// edge down to the centerline is followed by a vertical edge back up, which makes
				// one tooth.
				int multiplier = (i + 1) / 2;
				if (i % 2 == 0) {
					p.lineTo(startxLeft - this.zigzagStep * multiplier, height / 2 - this.zigzagAmplitude);
				}
				else {
					p.lineTo(startxLeft - this.zigzagStep * multiplier, height / 2);
				}

			}

			// Walking i backward retraces the same x values with the even vertices below the line,
			// so the lower teeth mirror the upper ones and the path ends back at the start x.
			for (int i = count - 1; i >= 0; i--) {

				int multiplier = (i + 1) / 2;
				if (i % 2 == 0) {
					p.lineTo(startxLeft - this.zigzagStep * multiplier, height / 2 + this.zigzagAmplitude);
				}
				else {
					p.lineTo(startxLeft - this.zigzagStep * multiplier, height / 2);
				}

			}

			canvas.drawPath(p, this.paint);

			p = new Path();
			// This mirrors startxLeft about the ring center and grows rightward through the same
			// number of vertices.
			float startxRight = width / 2 + height / 2 * 0.9f + width / 8;
			p.moveTo(startxRight, height / 2 - this.zigzagAmplitude);
			for (int i = 0; i < count; i++) {

				int multiplier = (i + 1) / 2;
				if (i % 2 == 0) {
					p.lineTo(startxRight + this.zigzagStep * multiplier, height / 2 - this.zigzagAmplitude);
				}
				else {
					p.lineTo(startxRight + this.zigzagStep * multiplier, height / 2);
				}

			}

			for (int i = count - 1; i >= 0; i--) {

				int multiplier = (i + 1) / 2;
				if (i % 2 == 0) {
					p.lineTo((startxRight + this.zigzagStep * multiplier), height / 2 + this.zigzagAmplitude);
				}
				else {
					p.lineTo(startxRight + this.zigzagStep * multiplier, height / 2);
				}

			}

			canvas.drawPath(p, this.paint);
		}

		else {
			// Same figure with the axes swapped. For 400×800 the ring center is y 500 and the strips
			// start at 320 and 680.
			float centerx = width / 2;
			float centery = height * 5 / 8;
			float radius = width / 2;

			Shader radialGradient = new RadialGradient(centerx, centery, radius, new int[] { 0, 0, baseColor, transparentColor, baseColor,
					transparentColor }, new float[] { 0, 0.65f, 0.7f, .85f, .90f, 0.95f }, Shader.TileMode.CLAMP);
			this.paint.setShader(radialGradient);
			canvas.drawRect(new Rect(0, 0, width, height), this.paint);

			float starty = height * 5 / 8;
			Shader linearGradient = new LinearGradient(0, starty, 0, 0, new int[] { baseColor, baseColor, 0 }, new float[] { 0,
					.45f, 1 }, Shader.TileMode.MIRROR);

			this.paint.setShader(linearGradient);
			this.paint.setStrokeWidth(this.zigzagStep);

			Path p = new Path();

			float startyLeft = height / 2 - width / 2 * 0.9f + height / 8;
			p.moveTo(width / 2 - this.zigzagAmplitude, startyLeft);
			// Here count comes from the height because the strips run vertically. The teeth sit
			// left of the centerline on the way out and right of it on the way back.
			int count = (int) (height / this.zigzagStep);
			for (int i = 0; i < count; i++) {

				int multiplier = (i + 1) / 2;
				if (i % 2 == 0) {
					p.lineTo(width / 2 - this.zigzagAmplitude, startyLeft - this.zigzagStep * multiplier);
				}
				else {
					p.lineTo(width / 2, startyLeft - this.zigzagStep * multiplier);
				}

			}

			for (int i = count - 1; i >= 0; i--) {

				int multiplier = (i + 1) / 2;
				if (i % 2 == 0) {
					p.lineTo(width / 2 + this.zigzagAmplitude, startyLeft - this.zigzagStep * multiplier);
				}
				else {
					p.lineTo(width / 2, startyLeft - this.zigzagStep * multiplier);
				}

			}

			canvas.drawPath(p, this.paint);

			p = new Path();
			float startyRight = height / 2 + width / 2 * 0.9f + height / 8;
			p.moveTo(width / 2 - this.zigzagAmplitude, startyRight);
			for (int i = 0; i < count; i++) {

				int multiplier = (i + 1) / 2;
				if (i % 2 == 0) {
					p.lineTo(width / 2 - this.zigzagAmplitude, startyRight + this.zigzagStep * multiplier);
				}
				else {
					p.lineTo(width / 2, startyRight + this.zigzagStep * multiplier);
				}

			}

			for (int i = count - 1; i >= 0; i--) {

				int multiplier = (i + 1) / 2;
				if (i % 2 == 0) {
					p.lineTo((width / 2 + this.zigzagAmplitude), startyRight + this.zigzagStep * multiplier);
				}
				else {
					p.lineTo(width / 2, startyRight + this.zigzagStep * multiplier);
				}

			}

			canvas.drawPath(p, this.paint);

		}

		this.paint.setShader(null);
	}

	/**
	 * Sizes the teeth from the smaller side: 800×400 gives radius 160, step ≈53.3 and amplitude
	 * ≈26.7. For a zero-size view the radius falls back to 4, the step to its floor of 2 and the
	 * amplitude to 1, so count is 0 and the loops draw nothing.
	 */
	private void initVals() {
		if (getHeight() < getWidth()) {
			this.radius = getHeight() / 2.5f;
		}
		else {
			this.radius = getWidth() / 2.5f;
		}
		if (this.radius <= 0) {
			this.radius = 4;
		}
		this.zigzagStep = this.radius / 3;
		if (this.zigzagStep < 2) {
			this.zigzagStep = 2;
		}
		this.zigzagAmplitude = this.zigzagStep / 2;
	}

}
