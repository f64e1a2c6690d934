package at.lorvavik.winput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListAdapter;

import at.lorvavik.server.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import lorvavik.remote.winput.lite.TileMote;
import lorvavik.remote.winput.lite.TileMoteTest;
import pcserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WRSScannerTest {

	private StandInServer first;
	private StandInServer third;

	@Before
	public void start() throws Exception {
		first = StandIn.start("127.0.0.1", null, null);
		third = StandIn.start("127.0.0.3", null, null);
	}

	@After
	public void stop() throws Exception {
		first.stop();
		third.stop();
	}

	/** Starts the app, opens the scanner with the phone's Wi-Fi address at 127.0.0.5 and waits for its scan. */
	public static WRSScanner scan() throws Exception {
		Robolectric.buildActivity(TileMote.class).setup();
		Context context = RuntimeEnvironment.getApplication();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.5"));
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		ExecutorService background = Executors.newSingleThreadExecutor();
		// ScanTask runs on this single-thread executor instead of Robolectric's. Shutting the
		// executor down and awaiting termination waits until doInBackground has finished all 254
		// probes.
		ShadowPausedAsyncTask.overrideExecutor(background);
		WRSScanner scanner = Robolectric.buildActivity(WRSScanner.class).setup().get();
		background.shutdown();
		assertTrue(background.awaitTermination(60, TimeUnit.SECONDS));
		// Runs the onProgressUpdate calls queued on the paused main looper, so the rows are in the
		// adapter before the scanner is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return scanner;
	}

	@Test
	public void listsTheAnsweringServersAndTheTapGoesToThePickedOne() throws Exception {
		WRSScanner scanner = scan();
		ListAdapter list = scanner.getListAdapter();
		assertEquals(2, list.getCount());
		assertEquals("127.0.0.1", list.getItem(0));
		assertEquals("127.0.0.3", list.getItem(1));

		shadowOf(scanner.getListView()).performItemClick(1);
		assertTrue(scanner.isFinishing());
		// Drops the lines the scan's probes left behind, so the next line read comes from the tap.
		first.received.clear();
		third.received.clear();
		TileMoteTest.tap();
		assertEquals("GET numpad;enter", StandIn.next(third, 5000));
		assertNull(StandIn.next(first, 300));
	}
}
