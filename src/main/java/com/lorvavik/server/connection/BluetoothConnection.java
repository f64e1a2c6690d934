/*
 * Sends text commands to a server device over an RFCOMM Bluetooth socket and, for reliable sends,
 * returns the reply as an in-memory stream. getStream builds the socket on demand through
 * initBluetooth, then connects it through connectBluetoothSocket, which also keeps the socket's
 * streams in tmpIn and tmpOut, and then writes under a shared lock. A BluetoothReader thread
 * collects incoming bytes, and the caller waits until that reader has gone quiet before taking its
 * buffer. A successful reliable exchange records a connected flag in the default shared
 * preferences. closeSocket tears everything down on a background thread.
 */
package com.lorvavik.server.connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.lorvavik.server.util.BluetoothServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothConnection extends AbstractConnection {

	public static final boolean debug = true;
	private static final UUID MY_UUID = UUID
			.fromString("4ac89ddc-aa4e-4554-85e7-42218559db8e");

	private BluetoothDevice mmDevice;
	private BluetoothSocket mmSocket;

	Thread reader;
	BluetoothReader readerRunnable;
	private static final String IS_CONNECTED = "is_connected_bt";
	private SharedPreferences prefs;
	private boolean isConnected = false;
	private Object lock= new Object();
	private BluetoothServer server;

	public BluetoothConnection(Context context, BluetoothServer server) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		isConnected = prefs.getBoolean(IS_CONNECTED, false);
		this.server=server;
	}

	public void initBluetooth() {
		// A socket is built only when one is missing. Creation falls through three attempts: the
		// service-record socket, then createRfcommSocket on channel 1 looked up by reflection,
		// then the insecure (API above Honeycomb) or secure service-record socket again. If all
		// three fail, mmSocket stays null and connectBluetoothSocket returns false.
		if (mmDevice==null||mmSocket==null) {
			BluetoothDevice device = server.getBluetoothDevice();
			mmDevice = device;
			try {
				mmSocket = device
						.createRfcommSocketToServiceRecord(MY_UUID);
			} catch (IOException e) {
				try {
					Method m = device.getClass().getMethod(
							"createRfcommSocket", new Class[] { int.class });
					mmSocket = (BluetoothSocket) m.invoke(device, 1);
				} catch (Exception e1) {
					try {
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
						mmSocket = device
								.createInsecureRfcommSocketToServiceRecord(MY_UUID);
					} else {
						mmSocket = device
						.createRfcommSocketToServiceRecord(MY_UUID);
					}
					} catch (Exception e2) {
					}
				}
			}
		}
	}

	public boolean connectBluetoothSocket() {
		boolean successful = false;
		if (mmSocket == null) {
			return successful;
		}
		try {
			// Discovery is stopped before every connect attempt. A socket that is already
			// connected keeps its existing streams and still counts as success.
			server.getBluetoothAdapter().cancelDiscovery();
			if (!mmSocket.isConnected()) {
				mmSocket.connect();
				tmpOut = mmSocket.getOutputStream();
				tmpIn = mmSocket.getInputStream();
			}
			successful = true;
		} catch (IOException connectException) {
			// unable to connect; close the socket and get out
			if (debug)
				connectException.printStackTrace();
			// closeSocket later sets mmSocket to null, so the next initBluetooth builds a fresh
			// socket.
			closeSocket();
		}
		return successful;
	}

	public void closeSocket() {
		// Closing runs on its own thread because of the one-second pause between closing the
		// streams and closing the socket. Each close is tried separately, so one failure does not
		// skip the rest.
		Runnable close = new Runnable() {
			@Override
			public void run() {
				try {
					tmpOut.close();
				} catch (Exception e) {
					if (debug)
						e.printStackTrace();
				}
				tmpOut = null;
				try {
					tmpIn.close();
				} catch (Exception e) {
					if (debug)
						e.printStackTrace();
				}
				tmpIn = null;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				try {
					mmSocket.close();
				} catch (Exception e) {
					if (debug)
						e.printStackTrace();
				}
				if (readerRunnable != null)
					readerRunnable.close();
				mmSocket = null;
				reader = null;
			}
		};
		new Thread(close).start();
	}

	/**
	 * These are the current socket's streams, set by connectBluetoothSocket and cleared by
	 * closeSocket.
	 */
	InputStream tmpIn = null;
	OutputStream tmpOut = null;

	/**
	 * The send runs on a new thread. Any reply stream is closed unread and all errors are dropped.
	 */
	public void execute(final boolean reliable, final String... cmd) {
		Runnable r = new Runnable() {
			public void run() {
				InputStream is = null;
				try {
					StringBuffer sb = new StringBuffer();
					for (String c : cmd) {
						sb.append(c);
					}
					is = getStream(reliable,sb.toString());
				} catch (Exception e) {

				} finally {
					try {
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {

					}
				}
			}
		};
		Thread t = new Thread(r);
		t.start();
	}

	@Override
	public InputStream getStream(String... cmd) {
		return getStream(true,cmd);
	}

	/**
	 * Returns null when the socket could not connect, for unreliable sends, or when the reliable
	 * exchange throws.
	 */
	public InputStream getStream(boolean reliable, String... cmd) {
		InputStream is = null;
		StringBuffer sb = new StringBuffer();
		for (String c : cmd) {
			sb.append(c);
		}
		initBluetooth();
		boolean connected = connectBluetoothSocket();
		if (connected) {
			if (reliable) {
				// The lock serialises writes and reader use, so replies to concurrent commands do
				// not mix in one reader buffer.
				synchronized (lock) {
				try {
					// A new reader is started when none exists or when the previous one has
					// stopped after end of stream, an I/O error or close().
					if (reader == null || !readerRunnable.isRunning()) {
						readerRunnable = new BluetoothReader(tmpIn);
						reader = new Thread(readerRunnable);
						reader.start();
					}
					// The pauses give the reader time to start and the reply time to begin
					// arriving. isReading stays true until one second after the last read, so if
					// the last byte arrives at t=0 the loop exits at about t=1000 ms.
					Thread.sleep(125);
					tmpOut.write(sb.toString().getBytes());
					tmpOut.flush();
					Thread.sleep(125);
					// wait until the reader has received the whole answer
					while (readerRunnable.isReading()) {
						Thread.sleep(50);
					}
					// toString returns and clears everything buffered so far, so the next command
					// starts with an empty buffer.
					String read = readerRunnable.toString();
					setConnected();
					is = new ByteArrayInputStream(read.getBytes());
				} catch (Exception e) {
					if (debug)
						e.printStackTrace();
				}
			}} else {
				// Unreliable mode only writes. No reader is started and null is returned.
				try {
					synchronized (lock) {
					tmpOut.write(sb.toString().getBytes());
					tmpOut.flush();}
				} catch (Exception e) {
				}
			}

		}
		return is;
	}

	/**
	 * The preference is written only on the first success for this instance.
	 */
	private void setConnected() {
		if (!isConnected) {
			prefs.edit().putBoolean(IS_CONNECTED, true).commit();
			isConnected = true;
		}
	}

	@Override
	public InputStream getTestStream(String cmd) throws Exception {
		return getStream(cmd);
	}

	@Override
	public int getTestStatusCode(String cmd) {
		// dummy
		return 0;
	}

	/**
	 * Reads the stored flag rather than the field, so it also reflects an earlier successful
	 * connection.
	 */
	@Override
	public boolean isConnected(Context context) {
		return prefs.getBoolean(IS_CONNECTED, false);
	}
}
