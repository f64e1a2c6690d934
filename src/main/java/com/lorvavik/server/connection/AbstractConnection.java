/*
 * Common face of the Bluetooth and Wi-Fi connections that ServerUtil hands out, with one shared
 * default: a post command is sent as a reliable plain command.
 */
package com.lorvavik.server.connection;

import android.content.Context;

import java.io.InputStream;

/**
 * The calls that WifiConnection and BluetoothConnection share.
 */
public abstract class AbstractConnection {

	/**
	 * Joins the commands and sends them; reliable waits for the answer, else it is only sent.
	 */
	public abstract void execute(boolean reliable, String... cmd);

	public abstract InputStream getStream(String... cmd);

	public abstract InputStream getTestStream(String cmd) throws Exception;

	public abstract int getTestStatusCode(String cmd);

	public abstract boolean isConnected(Context context);

	/**
	 * A connection without HTTP sends the post command as a plain reliable command.
	 */
	public void execute(PostCommand postCmd) {
		// Only the command goes out; postParams and contentType are dropped unless a subclass
		// overrides this method.
		execute(true, postCmd.getCommand());
	}
}
