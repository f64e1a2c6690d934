/*
 * Stand-in for the ad library's banner sizes (com.google.ads): only the size that the app asks for.
 */
package com.google.ads;

public class AdSize {

	/**
	 * Has no width or height, unlike the library's AdSize.
	 */
	public static final AdSize SMART_BANNER = new AdSize();
}
