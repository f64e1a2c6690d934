/*
 * Checks WifiConnection against a StandInServer on loopback that requires user "me" and password
 * "secret". Reliable commands must arrive as authenticated HTTP GETs and unreliable ones as UDP
 * datagrams. POST commands must carry their body and content type, and a wrong password must get
 * 401. start() and stop() give every test a fresh server, and stopping frees the ports so the next
 * test can bind them again.
 */
package com.lorvavik.server.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import at.lorvavik.server.Server;
import at.lorvavik.server.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

import pcserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WifiConnectionTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandIn.start("127.0.0.1", "me", "secret");
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	/**
	 * Points at the loopback host and StandInServer's default TCP and UDP ports with user "me";
	 * only the password differs between tests.
	 */
	private WifiConnection connection(String password) {
		return new WifiConnection(context, new Server(1, "pc", "127.0.0.1", "" + StandInServer.DEFAULT_TCP,
				"" + StandInServer.DEFAULT_UDP, "", false, "me", password));
	}

	@Test
	public void reliableCommandIsAnAuthenticatedGetAndUnreliableOneADatagram() throws Exception {
		WifiConnection wifi = connection("secret");
		// The command parts are joined with nothing between them, so the server sees the path
		// "numpad;enter".
		wifi.execute(true, "numpad;", "enter");
		assertEquals("GET numpad;enter", StandIn.next(server, 5000));
		wifi.execute(false, "scroll;", "v;1");
		assertEquals("UDP scroll;v;1", StandIn.next(server, 5000));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		WifiConnection wifi = connection("wrong");
		// After the 401 the stream comes back null and the connection must not count as connected.
		assertEquals(401, wifi.getTestStatusCode("ping"));
		assertNull(wifi.getStream("ping"));
		assertFalse(wifi.isConnected(context));
	}

	@Test
	public void testStreamAnswersAndConnectedIsKept() throws Exception {
		WifiConnection wifi = connection("secret");
		// isConnected starts false and becomes true only after a request succeeds; the last assert
		// shows that a new WifiConnection for the same server also reports connected, so the state
		// is not held per instance.
		assertFalse(wifi.isConnected(context));
		assertEquals(200, wifi.getTestStatusCode("ping"));
		InputStream answer = wifi.getTestStream("ping");
		// The server answers with the command itself as the body; trim drops any trailing
		// whitespace from the conversion.
		assertEquals("ping", wifi.convertStreamToString(answer).trim());
		assertTrue(wifi.isConnected(context));
		assertTrue(connection("secret").isConnected(context));
	}

	@Test
	public void postCommandSendsItsBodyWithItsContentTypeAndAuth() throws Exception {
		connection("secret").execute(new PostCommand("text", "value=hi", "application/x-www-form-urlencoded"));
		assertEquals("POST text application/x-www-form-urlencoded value=hi", StandIn.next(server, 5000));
	}
}
