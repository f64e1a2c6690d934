package at.lorvavik.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;

import at.lorvavik.connection.Connection;
import at.lorvavik.connection.WebConnection;

import com.lorvavik.server.connection.AbstractConnection;
import com.lorvavik.server.connection.WifiConnection;
import com.lorvavik.server.util.ServerUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import pcserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private StandInServer chosen;
	private StandInServer other;

	@Before
	public void start() throws Exception {
		chosen = StandIn.start("127.0.0.1", null, null);
		other = StandIn.start("127.0.0.3", null, null);
		// WebConnection's static context must be set before any Connection call reaches it.
		WebConnection.initialize(context);
		StandIn.choose(context, "127.0.0.1", false, "", "");
	}

	@After
	public void stop() throws Exception {
		chosen.stop();
		other.stop();
	}

	private static String read(InputStream is) throws Exception {
		// try-with-resources closes the answer stream after it has been read to the end.
		try (InputStream in = is) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void getInputStreamAnswersFromTheChosenServer() throws Exception {
		assertEquals("hello", read(Connection.getInputStream("hel", "lo")));
		// StandInServer records each request as a line; "hel" and "lo" arrive as one command with
		// no separator.
		assertEquals("GET hello", StandIn.next(chosen, 5000));
	}

	@Test
	public void getInputStreamOfAGivenServerAsksThatServer() throws Exception {
		// The ports are passed as text because Server stores them as strings. This record is never
		// saved or chosen.
		Server server = new Server(0, "other", "127.0.0.3", "" + StandInServer.DEFAULT_TCP, "" + StandInServer.DEFAULT_UDP, "", false, "", "");
		assertEquals("ping", read(Connection.getInputStream(server, "ping")));
		assertEquals("GET ping", StandIn.next(other, 5000));
	}

	@Test
	public void commandTaskSendsEachCommand() throws Exception {
		new Connection.MyCommandTask().execute("a", "b");
		assertEquals("GET a", StandIn.next(chosen, 5000));
		assertEquals("GET b", StandIn.next(chosen, 5000));
	}

	@Test
	public void connectionIsKeptWhileTheServerStaysChosen() {
		AbstractConnection first = ServerUtil.getConnection(context);
		assertEquals(WifiConnection.class, first.getClass());
		assertSame(first, ServerUtil.getConnection(context));
		StandIn.choose(context, "127.0.0.3", false, "", "");
		assertNotSame(first, ServerUtil.getConnection(context));
	}
}
