/*
 * Drives the TileMote activity under Robolectric by dispatching synthetic touch events to its
 * TouchPadView and advancing the main looper's clock. The tests then check what the pad draws,
 * which activity it starts, and which commands reach a StandInServer on loopback, which runs
 * without auth and is restarted for every test. A server is chosen for the app through
 * StandIn.choose only where a test expects commands. Gestures are timed with idle() against the
 * ViewConfiguration timeouts, not real time.
 */
package lorvavik.remote.winput.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import at.lorvavik.server.StandIn;
import at.lorvavik.view.TouchPadView;
import at.lorvavik.winput.WRSScanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import pcserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TileMoteTest {

	private StandInServer server;
	private TileMote activity;
	private TouchPadView pad;
	/**
	 * Set on ACTION_DOWN and reused as the down time of every later event in the same gesture, so
	 * all of them belong to one gesture.
	 */
	private long downTime;

	@Before
	public void startServer() throws Exception {
		server = StandIn.start("127.0.0.1", null, null);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	/**
	 * The server is chosen before buildActivity, so its settings exist by the time setup() runs
	 * the activity's lifecycle.
	 */
	private void start(boolean chooseServer) {
		if (chooseServer) {
			StandIn.choose(RuntimeEnvironment.getApplication(), "127.0.0.1", false, "", "");
		}
		activity = Robolectric.buildActivity(TileMote.class).setup().get();
		pad = (TouchPadView) activity.findViewById(R.id.touchPadArea);
	}

	private void touch(int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = SystemClock.uptimeMillis();
		}
		// The event goes straight to the pad, so x and y are in the pad's own coordinates; the
		// trailing 0 is the meta state.
		pad.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** Starts TileMote as the launcher does and taps its touch pad once. */
	public static TileMote tap() {
		// Uses a throwaway instance so a caller outside this class gets the same setup, and idles
		// past the double-tap timeout so a tap held back to rule out a double tap is delivered
		// before returning.
		TileMoteTest test = new TileMoteTest();
		test.start(false);
		test.touch(MotionEvent.ACTION_DOWN, 100, 100);
		test.touch(MotionEvent.ACTION_UP, 100, 100);
		idle(ViewConfiguration.getDoubleTapTimeout() + 100);
		return test.activity;
	}

	private static void idle(long millis) {
		// Advances the paused main looper's clock and runs whatever falls due, which fires delayed
		// gesture callbacks without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Two moves about 10 ms apart give the gesture a speed: for example, 200 to 100 in x over
	 * about 20 ms is roughly 5000 px/s. Idling 500 ms afterwards lets the resulting work run.
	 */
	private void fling(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		idle(10);
		touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
		idle(10);
		touch(MotionEvent.ACTION_MOVE, x2, y2);
		touch(MotionEvent.ACTION_UP, x2, y2);
		idle(500);
	}

	private Canvas drawPad() {
		// Draws into an offscreen 320x480 bitmap so the shadow canvas records the circles; each
		// call starts a fresh record.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		pad.draw(canvas);
		return canvas;
	}

	@Test
	public void opensWithTheTouchPad() {
		start(false);
		assertEquals(TouchPadView.class, pad.getClass());
	}

	@Test
	public void pointerFollowsTheFingerAndIsClearedOnRelease() {
		start(false);
		touch(MotionEvent.ACTION_DOWN, 100, 120);
		// The first circle drawn is the pointer, centred on the finger; after UP no circle is
		// drawn at all.
		assertEquals(100, shadowOf(drawPad()).getDrawnCircle(0).centerX, 0);
		touch(MotionEvent.ACTION_MOVE, 150, 160);
		assertEquals(160, shadowOf(drawPad()).getDrawnCircle(0).centerY, 0);
		touch(MotionEvent.ACTION_UP, 150, 160);
		assertEquals(0, shadowOf(drawPad()).getCirclePaintHistoryCount());
	}

	@Test
	public void tapSendsEnter() throws Exception {
		StandIn.choose(RuntimeEnvironment.getApplication(), "127.0.0.1", false, "", "");
		assertEquals("GET " + tap().getString(R.string.numPad_command_enter), StandIn.next(server, 5000));
	}

	@Test
	public void flingsSendTheNumPadDirections() throws Exception {
		start(true);
		// Five flings are made but only four commands are asserted, and the final null shows no
		// fifth arrives, so only one of the two leftward flings yields a command.
		fling(200, 200, 100, 200);
		fling(300, 200, 40, 200);
		assertEquals("GET " + activity.getString(R.string.numPad_command_extra_num_4), StandIn.next(server, 5000));
		fling(40, 200, 300, 200);
		assertEquals("GET " + activity.getString(R.string.numPad_command_extra_num_6), StandIn.next(server, 5000));
		// Y grows downward, so 400 to 100 is an upward fling and maps to 8 as on a numeric keypad;
		// the fling back down maps to 2.
		fling(150, 400, 150, 100);
		assertEquals("GET " + activity.getString(R.string.numPad_command_extra_num_8), StandIn.next(server, 5000));
		fling(150, 100, 150, 400);
		assertEquals("GET " + activity.getString(R.string.numPad_command_extra_num_2), StandIn.next(server, 5000));
		assertNull(StandIn.next(server, 300));
	}

	@Test
	public void longPressShowsToastAndOpensScanner() {
		start(false);
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// Holding past the long-press timeout without an UP triggers the long click.
		idle(ViewConfiguration.getLongPressTimeout() + 100);
		assertEquals("LONG CLICK", ShadowToast.getTextOfLatestToast());
		// Robolectric records the started activity instead of launching it, so the intent can be
		// read back.
		assertEquals(WRSScanner.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withNoServerChosenATapSendsNothing() throws Exception {
		// No server is chosen here, so the tap must send nothing within 500 ms.
		tap();
		assertNull(StandIn.next(server, 500));
	}
}
