/*
 * Stand-in for the ad library's banner view (com.google.ads), which is not rebuilt here: the
 * banner is a plain empty view and loading an ad does nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	/**
	 * Size and ad unit id are ignored; the library's AdView uses them for the banner.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}
}
