/*
 * Test setup shared by the test classes: starts a StandInServer on a loopback address with its
 * default ports and optional login, then saves a matching record and makes it the chosen server.
 */
package at.lorvavik.server;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lorvavik.server.util.ServerUtil;

import java.util.concurrent.TimeUnit;

import pcserver.StandInServer;

/** Test helper: the stand-in PC server on loopback and the chosen server record pointing at it. */
public final class StandIn {

	public static StandInServer start(String host, String user, String password) throws Exception {
		return new StandInServer(host, StandInServer.DEFAULT_TCP, StandInServer.DEFAULT_UDP, user, password).start();
	}

	/** Saves a record for address and makes it the chosen server, as WRSScanner does. */
	public static void choose(Context context, String address, boolean bluetooth, String user, String password) {
		ServerDBAdapter db = new ServerDBAdapter(context).open();
		// The MAC is set to the address, as WRSScanner saves it, so a Bluetooth record is found by
		// that same address. The flag is stored as "true" or "false".
		db.createNewServer(address, address, "" + StandInServer.DEFAULT_TCP, "" + StandInServer.DEFAULT_UDP,
				String.valueOf(bluetooth), address, user, password);
		db.close();
		// commit returns after the write, so ServerUtil.getConnection sees the new choice on its
		// next call.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(ServerUtil.CHOSEN_SERVER, address).commit();
	}

	/** The next line the stand-in printed, or null when none came within the time. */
	public static String next(StandInServer server, long millis) throws InterruptedException {
		return server.received.poll(millis, TimeUnit.MILLISECONDS);
	}
}
