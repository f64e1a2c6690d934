/*
 * Routes IConnection calls two ways: the call without a server goes through ServerUtil's cached
 * connection of the chosen server, and the other builds a WifiConnection for the record it is
 * given. initialize must run before either call.
 */
package at.lorvavik.connection;

import android.content.Context;

import at.lorvavik.server.Server;

import com.lorvavik.server.connection.WifiConnection;
import com.lorvavik.server.util.ServerUtil;

import java.io.InputStream;

/**
 * Hands Connection's calls on to the connection of the chosen server.
 */
public class WebConnection implements IConnection {

	private static Context context;

	public static void initialize(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public InputStream getInputStream(String... cmd) {
		return ServerUtil.getConnection(context).getStream(cmd);
	}

	public InputStream getInputStream(Server server, String... cmd) {
		// Always a new WifiConnection, even when the record's isBluetooth is true.
		return new WifiConnection(context, server).getStream(cmd);
	}
}
