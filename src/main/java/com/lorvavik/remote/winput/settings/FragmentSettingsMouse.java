/*
 * Reads the scroll sensitivity stored as text under MOUSE_SCROLL_SENSITIVITY and parses it. With
 * nothing stored the result is 1.0, and stored text that is not a number makes parseDouble throw.
 */
package com.lorvavik.remote.winput.settings;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The stored mouse settings.
 */
public class FragmentSettingsMouse {

	public static final String MOUSE_SCROLL_SENSITIVITY = "mouse_scroll_sensitivity";
	private static final String DEFAULT_SCROLL_SENSITIVITY = "1";

	public static double getMouseScrollSensitity(Context context) {
		return Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context).getString(MOUSE_SCROLL_SENSITIVITY,
				DEFAULT_SCROLL_SENSITIVITY));
	}
}
