/*
 * Turns a drag on a view into single-step scroll commands sent over the server connection, while
 * passing the drag offset to a ScrollView. ACTION_DOWN sets a start point and a moving anchor.
 * Each ACTION_MOVE checks the finger against the anchor on the one axis chosen at construction,
 * sends a step once the gap passes a threshold, and then moves the anchor. UP and CANCEL zero all
 * coordinates and the offset.
 */
package com.lorvavik.remote.winput.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import lorvavik.remote.winput.lite.R;

import com.lorvavik.remote.winput.settings.FragmentSettingsMouse;
import com.lorvavik.server.util.ServerUtil;

public class ScrollListener implements View.OnTouchListener {

	public static final int VERTICAL = 0;
	public static final int HORIZONTAL = 1;

	private ScrollView sv;
	private int mode = HORIZONTAL;
	
	private static final String SCROLL_VERTICAL = "scroll;v;%d";
	private static final String SCROLL_HORIZONTAL = "scroll;h;%d";
	
	/**
	 * startX/startY hold the down point, from which the offset handed to the view is measured;
	 * tmpX/tmpY are the anchor, reset after each sent step.
	 */
	float startX;
	float startY;
	float tmpX;
	float tmpY;
	float x;
	float y;
	
	private Context context;
	public   ScrollListener(ScrollView sv, int mode) {
		this.sv = sv;
		this.context = sv.getContext();
		this.mode = mode;
		// This runs after the field initializers, so the 25 below is always replaced by the
		// dimension resource in pixels.
		maxDifference = context.getResources().getDimensionPixelSize(R.dimen.mouse_touch_scroll_size);
	}

	private int maxDifference = 25;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) { 
			case MotionEvent.ACTION_DOWN:
				this.startX = event.getX();
				this.startY = event.getY();
				this.tmpX = this.startX;
				this.tmpY = this.startY;
				
				this.x = event.getX();
				this.y = event.getY();
				this.sv.setDifference(0, 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				this.startX = 0;
				this.startY = 0;
				this.tmpX = 0;
				this.tmpY = 0;
				this.y = 0;
				this.x = 0;
				this.sv.setDifference(0, 0);
				break;
			case MotionEvent.ACTION_MOVE:
				
				this.x = event.getX();
				this.y = event.getY();
				
				if (this.mode == HORIZONTAL){
					// With maxDifference 25 and sensitivity 1.2 the gap must exceed 30 px. One
					// MOVE sends at most one step, however far the finger jumped.
					if (Math.abs(this.x - this.tmpX  ) > maxDifference * getScrollSensitivity() ){
						scroll(this.mode, this.x - this.tmpX > 0 ? true : false);						
						this.tmpX = this.x;
						this.tmpY =this.y;
					}
				}  
				
				else if (this.mode == VERTICAL){
					if (Math.abs(this.y - this.tmpY) > maxDifference * getScrollSensitivity() ){
						scroll(this.mode, this.y - this.tmpY > 0? true : false);						
						this.tmpX = this.x;
						this.tmpY =this.y;
					}
				}

				
				this.sv.setDifference(x - this.startX, y - this.startY);
				break;
		}

		// Returning true keeps MOVE and UP events coming to this listener after DOWN.
		return true;
	}

	private void scroll(int mode, boolean down) {
		if (mode == HORIZONTAL) {
			ServerUtil.getConnection(context).execute(false, String.format(SCROLL_HORIZONTAL, down ? 1 : -1));
		}
		else {
			// The vertical sign is inverted: a downward drag sends -1, while a rightward drag
			// sends +1.
			ServerUtil.getConnection(context).execute(false, String.format(SCROLL_VERTICAL, down ? -1 : 1));
		}
	}
	
	protected double getScrollSensitivity() {
		return FragmentSettingsMouse.getMouseScrollSensitity(this.context);
	}
	
}
