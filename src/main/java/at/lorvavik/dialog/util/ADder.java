/*
 * Adds a smart-banner ad to an activity unless ads are switched off or the running app's package
 * name is in `proList`.
 */
package at.lorvavik.dialog.util;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ADder {
	
	public static boolean IS_ACTIVE = true;
	public static boolean IS_PRO = true;
	
	public static final List<String> proList = new ArrayList<String>(){
		private static final long serialVersionUID = 1L;
		{
		add("lorvavik.foobar.pro.mote");
		add("lorvavik.remote.winput.pro");
		add("aberl.media.mote");
		add("lorvavik.remote.aimp.pro");
		add("aberl.vlc.pro.mote");
		add("at.lorvavik.remote.xbmc.pro");
		add("lorvavik.remote.win.pro");
		add("at.lorvavik.win.remote");
		add("lorvavik.remote.wmp.pro");
		}
	};
	
	public static void adAdvertisment(Activity activity){
		LinearLayout layout = (LinearLayout)activity.findViewById(R.id.adContainer);
		// Activities whose layout has no adContainer view get no ad and no error.
		if(layout!=null){
			// Both conditions are needed: `IS_ACTIVE` must be true and the package must not be a
			// pro package.
			if(IS_ACTIVE && !isPro( activity )){
				AdView adView = new AdView(activity, AdSize.SMART_BANNER, activity.getString(R.string.adId));
				layout.addView(adView);
				adView.loadAd(new AdRequest());
			}
		}
		
	}
	
	/**
	 * Compares case-insensitively and stops at the first match. For example, the package
	 * "AT.LORVAVIK.WIN.REMOTE" counts as pro.
	 */
	public static boolean isPro(Context ctx){
		String pn = ctx.getPackageName();
		boolean isPro =false;
		for (String str : proList) {
			if(pn.equalsIgnoreCase(str)){
				isPro =true;
				break;
			}
		}
		return isPro;
	}

}
