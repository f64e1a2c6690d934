/*
 * Draws a ring of colored bands with two sawtooth strips leading away from it on opposite sides.
 * When the view is wider than tall, the ring is centered 0.9×height from the right edge and the
 * strips use twice the width-based vertex count. Otherwise the ring is centered horizontally below
 * the middle, with the strips running up and down. Each draw sizes the teeth from the smaller side
 * in initVals, fills the view with a radial gradient for the ring, and then fills both strips with
 * a base-color linear gradient.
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

public class StartupSwipeViewBorder extends View {
	/**
	 * The constructor values only apply before the first draw, because initVals replaces them at
	 * the start of every onDraw.
	 */
	private Paint paint;
	private float radius;
	private float zigzagStep;
	private float zigzagAmplitude;
	public StartupSwipeViewBorder(Context context) {
		super(context);
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.radius = 4;
		this.zigzagStep = 2;
		this.zigzagAmplitude = 1;
		init(context);
	}
	public StartupSwipeViewBorder(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.radius = 4;
		this.zigzagStep = 2;
		this.zigzagAmplitude = 1;
		init(context);
	}
	public StartupSwipeViewBorder(Context context, AttributeSet attrs, int defStyle) {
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
		
		// The strict comparison sends a square view to the portrait branch.
		if (height < width) {
			float centery = height / 2;
			float radius = height / 2;

			// The center x is width − 0.9×height, since the /2 and ×2 cancel in float math. For
			// 800×400 that is 440, so with radius 200 the outer band at 95% reaches x 630.
			Shader radialGradient = new RadialGradient(width -0.9f *height/2 *2 , centery, radius, new int[] { 0, 0, baseColor, transparentColor, baseColor,
					transparentColor }, new float[] { 0, 0.65f, 0.7f, .85f, .90f, 0.95f }, Shader.TileMode.CLAMP);
			this.paint.setShader(radialGradient);
			canvas.drawRect(new Rect(0, 0, width, height), this.paint);

			// Same value as startxLeft, so the gradient runs from the left strip's start toward x
			// 0.
			float startx = width - height/2 *3 *0.9f ;
			// MIRROR reflects the 260 px ramp at both ends. Right of x 260 the color turns
			// transparent again by 520 and back to solid base by 780, which is where the right
			// strip takes its color from.
			Shader linearGradient = new LinearGradient(startx, 0, 0, 0, new int[] { baseColor, baseColor, 0 }, new float[] { 0,
					.45f, 1 }, Shader.TileMode.MIRROR);

			this.paint.setShader(linearGradient);
			this.paint.setStrokeWidth(this.zigzagStep);

			Path p = new Path();

		
			// height / 2 is integer division before the floats: 800×400 gives 800 - 200×3×0.9 = 260,
			// which is the ring center 440 minus 180.
			float startxLeft = width - height/2 *3* 0.9f  ;
			p.moveTo(startxLeft, height / 2 - this.zigzagAmplitude);
			int count = (int) (width / this.zigzagStep);
						
			// Doubling the count doubles the reach. For 800×400, 15 becomes 30, so the last vertex
			// is 15 steps (800 px) out: the left strip ends near x −540 and the right one near x
			// 1420.
			count = count *2 ;
			// multiplier (i+1)/2 yields 0,1,1,2,2,… so the edges alternate between slanted and
			// vertical, forming teeth above the centerline. The reverse loop repeats them below
			// it.
			for (int i = 0; i < count; i++) {

				int multiplier = (i + 1) / 2;
				if (i % 2 == 0) {
					p.lineTo(startxLeft - this.zigzagStep * multiplier, height / 2 - this.zigzagAmplitude);
				}
				else {
					p.lineTo(startxLeft - this.zigzagStep * multiplier, height / 2);
				}

			}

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
			// The right strip starts at 620 for 800×400, which is the ring center plus 180,
			// mirroring the left start about x 440.
			float startxRight = width - height/2 *0.9f ;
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
			// Portrait uses a centered layout rather than the edge-shifted one. The ring sits at
			// width/2 and 5/8 of the height with radius width/2, using integer math as in
			// StartupSwipeView.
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

			// For 400×800 it is 400 - 180 + 100 = 320, just inside a ring centered at y 500.
			float startyLeft = height / 2 - width / 2 * 0.9f + height / 8;
			p.moveTo(width / 2 - this.zigzagAmplitude, startyLeft);
			// There is no doubling in this branch. count comes from the height, so 400×800 gives
			// step ≈53.3 and 15 vertices per pass.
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
	 * Recomputed on every draw from the smaller side: 800×400 gives radius 160, step ≈53.3 and
	 * amplitude ≈26.7. At zero size the radius becomes 4, the step is raised to 2 and the
	 * amplitude is 1, so count is 0 and no teeth are drawn.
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
