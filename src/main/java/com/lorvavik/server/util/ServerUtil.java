/*
 * Turns the address stored under CHOSEN_SERVER into a connection. With no address stored it
 * returns NO_SERVER, which drops everything. Otherwise it loads the record and builds a Bluetooth
 * or Wi-Fi connection, caching it together with its address in static fields that all callers
 * share.
 */
package com.lorvavik.server.util;

import android.content.Context;
import android.preference.PreferenceManager;

import at.lorvavik.server.Server;
import at.lorvavik.server.ServerDBAdapter;

import com.lorvavik.server.connection.AbstractConnection;
import com.lorvavik.server.connection.BluetoothConnection;
import com.lorvavik.server.connection.WifiConnection;

import java.io.InputStream;

/**
 * The chosen server is its address in the default preferences; its record is read back from
 * ServerDBAdapter.
 */
public class ServerUtil {

	public static final String CHOSEN_SERVER = "chosen_server";

	/**
	 * The address the cached connection was built for; a new connection is made only when the
	 * preference holds a different address.
	 */
	private static String address;
	private static AbstractConnection connection;

	/** Until a server is chosen, commands are dropped. */
	private static final AbstractConnection NO_SERVER = new AbstractConnection() {

		public void execute(boolean reliable, String... cmd) {
		}

		public InputStream getStream(String... cmd) {
			return null;
		}

		public InputStream getTestStream(String cmd) {
			return null;
		}

		public int getTestStatusCode(String cmd) {
			return -1;
		}

		public boolean isConnected(Context context) {
			return false;
		}
	};

	/**
	 * @return the connection of the chosen server, kept while that server stays chosen
	 */
	public static synchronized AbstractConnection getConnection(Context context) {
		// Synchronized so that two callers cannot both rebuild the connection or see an address
		// paired with the wrong connection.
		String chosen = PreferenceManager.getDefaultSharedPreferences(context).getString(CHOSEN_SERVER, null);
		if (chosen == null) {
			return NO_SERVER;
		}
		// Only the address is compared. Editing the ports or login of the chosen record keeps the
		// old connection. Clearing the preference and then choosing the same address again returns
		// that same connection.
		if (!chosen.equals(address)) {
			ServerDBAdapter db = new ServerDBAdapter(context).open();
			Server server = db.fetchServer(chosen);
			db.close();
			if (server.isBluetooth()) {
				connection = new BluetoothConnection(context, server);
			} else {
				connection = new WifiConnection(context, server);
			}
			address = chosen;
		}
		return connection;
	}
}
