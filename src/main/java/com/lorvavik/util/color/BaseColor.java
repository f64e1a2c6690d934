/*
 * Reads the base_color resource and can return it with its alpha replaced.
 */
package com.lorvavik.util.color;

import android.content.Context;
import android.graphics.Color;

import com.lorvavik.util.R;

/**
 * The app's base colour, from its colour resource.
 */
public class BaseColor {

	public static int getBaseColor(Context context) {
		return context.getResources().getColor(R.color.base_color);
	}

	/**
	 * @return the base colour at the given alpha (0 to 255)
	 */
	public static int getBackgroundColor(Context context, int alpha) {
		int color = getBaseColor(context);
		// Keeps the red, green and blue of the base colour: a base of 0xFF3366CC with alpha 128
		// gives 0x803366CC.
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}
}
