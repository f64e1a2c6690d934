/*
 * Bonds one device with a fixed MAC and checks three paths. Picking the device in WRSScanner makes
 * ServerUtil build a BluetoothConnection that carries the tap. A reliable getStream returns what
 * the PC end writes back. Unreliable and post sends write only the joined command text.
 */
package com.lorvavik.server.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import at.lorvavik.server.Server;
import at.lorvavik.winput.WRSScanner;
import at.lorvavik.winput.WRSScannerTest;

import com.lorvavik.server.util.ServerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import lorvavik.remote.winput.lite.TileMoteTest;

/** The test plays the PC end through the streams of Robolectric's Bluetooth socket. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectionTest {

	private static final String MAC = "00:11:22:33:44:55";

	private final Context context = RuntimeEnvironment.getApplication();
	private ShadowBluetoothSocket pcEnd;

	@Before
	public void pair() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(MAC);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		// The shadow of a socket on that device exposes the sink holding what the app writes and
		// the feeder of what the app reads.
		pcEnd = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
	}

	/** What the app wrote, once length bytes arrived or five seconds passed. */
	private String received(int length) throws Exception {
		InputStream sink = pcEnd.getOutputStreamSink();
		// Polls every 20 ms, at most 250 times, so about five seconds. After that it returns
		// whatever has arrived, which may be shorter or empty.
		for (int wait = 0; sink.available() < length && wait < 250; wait++) {
			Thread.sleep(20);
		}
		byte[] bytes = new byte[sink.available()];
		sink.read(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private BluetoothConnection connection() {
		// Address and mac are both the bonded MAC, as WRSScanner saves a Bluetooth row.
		return new BluetoothConnection(context, new Server(1, "pc", MAC, "1", "2", MAC, true, "", ""));
	}

	@Test
	public void pickedPairedDeviceGetsTheTap() throws Exception {
		WRSScanner scanner = WRSScannerTest.scan();
		// The bonded device is row 0, ahead of any scanned address, so this takes the Bluetooth
		// branch.
		shadowOf(scanner.getListView()).performItemClick(0);
		assertEquals(BluetoothConnection.class, ServerUtil.getConnection(context).getClass());
		String enter = TileMoteTest.tap().getString(lorvavik.remote.winput.lite.R.string.numPad_command_enter);
		assertEquals(enter, received(enter.length()));
	}

	@Test(timeout = 20000)
	public void reliableCommandReturnsTheAnswerOfThePcEndThatThenHangsUp() throws Exception {
		Thread pc = new Thread(() -> {
			try {
				// Blocks until the four bytes of "ping" arrive, then answers and closes the feeder
				// so that readAllBytes reaches end of stream.
				pcEnd.getOutputStreamSink().read(new byte[4]);
				pcEnd.getInputStreamFeeder().write("pong".getBytes(StandardCharsets.UTF_8));
				pcEnd.getInputStreamFeeder().close();
			} catch (Exception e) {
				// Thrown only in this thread; the test then fails on its assertion or on the 20 s
				// timeout.
				throw new RuntimeException(e);
			}
		});
		pc.start();
		BluetoothConnection bluetooth = connection();
		// Not connected before the first command; getStream connects, as the later assertTrue
		// shows.
		assertFalse(bluetooth.isConnected(context));
		InputStream answer = bluetooth.getStream("ping");
		assertEquals("pong", new String(answer.readAllBytes(), StandardCharsets.UTF_8));
		assertTrue(bluetooth.isConnected(context));
	}

	@Test
	public void unreliableCommandOnlyWritesAndPostSendsItsCommand() throws Exception {
		BluetoothConnection bluetooth = connection();
		// The two parts are joined into the 10 bytes of "scroll;v;1".
		bluetooth.execute(false, "scroll;", "v;1");
		assertEquals("scroll;v;1", received(10));
		// An unreliable send reads no answer and leaves reader unset.
		assertNull(bluetooth.reader);
		bluetooth.execute(new PostCommand("text", "value=hi", "text/plain"));
		// Only the 4 bytes of the command arrive; the params and the content type are not sent.
		assertEquals("text", received(4));
	}
}
