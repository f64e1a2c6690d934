/*
 * Drives ScrollView and the startup views on Robolectric and reads back the lines, rects and paths
 * a ShadowCanvas recorded. The scroll test needs a chosen StandInServer to receive the UDP scroll
 * messages. Each ScrollView is drawn before it is touched, because laying it out is what installs
 * its listener.
 */
package com.lorvavik.remote.winput.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import at.lorvavik.server.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import lorvavik.remote.winput.lite.R;
import pcserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static ShadowCanvas draw(View view, int width, int height) {
		// Laying out at the given size calls onSizeChanged, which gives a ScrollView its listener
		// and direction.
		view.layout(0, 0, width, height);
		Canvas canvas = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return shadowOf(canvas);
	}

	private static void touch(View view, int action, float x, float y) {
		// One pointer at (x, y), with down time and event time both 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void dragOnStripsSendsScrollStepsByUdpAndMovesTheMarks() throws Exception {
		StandInServer server = StandIn.start("127.0.0.1", null, null);
		try {
			StandIn.choose(context, "127.0.0.1", false, "", "");
			// Each move of this length is 5 px past the mouse_touch_scroll_size dimension and, as
			// the assertions show, yields exactly one scroll message.
			int step = context.getResources().getDimensionPixelSize(R.dimen.mouse_touch_scroll_size) + 5;
			ScrollView tall = new ScrollView(context, null);
			// At rest differenceY is 0, so the first mark sits one gap of 40 above the top.
			assertEquals(-40, draw(tall, 40, 300).getDrawnLine(0).startY, 0);
			touch(tall, MotionEvent.ACTION_DOWN, 20, 0);
			touch(tall, MotionEvent.ACTION_MOVE, 20, 20);
			// The 20 px drag becomes an offset of 20 and moves the first mark to -20. No message
			// is sent yet.
			assertEquals(-20, draw(tall, 40, 300).getDrawnLine(0).startY, 0);
			for (int i = 1; i <= 3; i++) {
				touch(tall, MotionEvent.ACTION_MOVE, 20, step * i);
				assertEquals("UDP scroll;v;-1", StandIn.next(server, 5000));
			}
			touch(tall, MotionEvent.ACTION_UP, 20, step * 3);
			// After ACTION_UP the marks are back in their rest position.
			assertEquals(-40, draw(tall, 40, 300).getDrawnLine(0).startY, 0);

			ScrollView wide = new ScrollView(context, null);
			// Drawing at 300 by 40 installs a horizontal listener; the rightward drag then gives a
			// positive step.
			draw(wide, 300, 40);
			touch(wide, MotionEvent.ACTION_DOWN, 0, 20);
			touch(wide, MotionEvent.ACTION_MOVE, step, 20);
			assertEquals("UDP scroll;h;1", StandIn.next(server, 5000));
			assertNull(StandIn.next(server, 300));
		} finally {
			server.stop();
		}
	}

	@Test
	public void dragWithNoServerChosenIsDropped() {
		ScrollView tall = new ScrollView(context, null);
		draw(tall, 40, 300);
		touch(tall, MotionEvent.ACTION_DOWN, 20, 0);
		touch(tall, MotionEvent.ACTION_MOVE, 20, 200);
	}

	@Test
	public void startupViewsDrawTheirFiguresInBothOrientations() {
		int[][] sizes = { { 800, 400 }, { 400, 800 } };
		for (int[] size : sizes) {
			int width = size[0];
			int height = size[1];
			ShadowCanvas background = draw(new StartupBackgroundView(context), width, height);
			assertEquals(height, background.getDrawnRect(0).bottom, 0);
			for (View swipe : new View[] { new StartupSwipeView(context), new StartupSwipeViewBorder(context) }) {
				ShadowCanvas canvas = draw(swipe, width, height);
				assertEquals(width, canvas.getDrawnRect(0).right, 0);
				assertEquals(2, canvas.getPathPaintHistoryCount());
				RectF strip = new RectF();
				canvas.getDrawnPath(1).computeBounds(strip, true);
				// > binds tighter than ==, so this checks that the strip is wider than tall
				// exactly when the view is.
				assertTrue(swipe.getClass().getSimpleName() + " " + strip, strip.width() > strip.height() == width > height);
			}
		}
	}
}
