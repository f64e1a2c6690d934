package com.lorvavik.server.util;

import android.content.Context;
import android.preference.PreferenceManager;

import at.lorvavik.server.Server;
import at.lorvavik.server.ServerDBAdapter;

import com.lorvavik.server.connection.AbstractConnection;
import com.lorvavik.server.connection.BluetoothConnection;
import com.lorvavik.server.connection.WifiConnection;

/**
 * The chosen server is its address in the default preferences; its record is read back from
 * ServerDBAdapter.
 */
public class ServerUtil {

	public static final String CHOSEN_SERVER = "chosen_server";

	private static String address;
	private static AbstractConnection connection;

	/**
	 * @return the connection of the chosen server, kept while that server stays chosen, or null
	 *         when no server is chosen
	 */
	public static synchronized AbstractConnection getConnection(Context context) {
		String chosen = PreferenceManager.getDefaultSharedPreferences(context).getString(CHOSEN_SERVER, null);
		if (chosen == null) {
			return null;
		}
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
