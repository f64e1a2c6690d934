/*
 * Sends commands to a server on the network, either as HTTP GET or POST requests with Basic
 * authentication or as one-shot UDP datagrams. Address, ports and credentials are read from the
 * server object on each call, so changes take effect on the next request. The execute methods run
 * the stream-returning calls on new threads and discard the replies, while getStream,
 * getTestStream and getTestStatusCode block the caller. Any successfully opened reply stream sets
 * a connected flag that is kept in the default shared preferences.
 */
package com.lorvavik.server.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorvavik.server.util.WifiServer;
import net.iharder.Base64;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;

public class WifiConnection extends AbstractConnection {

	private static final String IS_CONNECTED = "is_connected";
	private SharedPreferences prefs;
	private boolean isConnected = false;
	private WifiServer server;

	public WifiConnection(Context context, WifiServer server) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		isConnected = prefs.getBoolean(IS_CONNECTED, false);
		this.server = server;
	}

	/**
	 * When tcp is true the command goes out as an HTTP GET through executeTCP. Otherwise the
	 * joined parts are sent as a single datagram to the server's UDP port.
	 */
	public void execute(boolean tcp, final String... cmd) {
		if (tcp) {
			executeTCP(cmd);
		} else {
			executeUDP(cmd);
		}
	}

	private void executeUDP(String[] cmd) {
		final String[] c = cmd;
		Runnable r = new Runnable() {
			@Override
			public void run() {
				DatagramSocket socket = null;
				try {
					int port = server.getUdp();
					socket = new DatagramSocket();
					String str = "";
					for (String cmd : c) {
						str += cmd;
					}
					byte[] buf = str.getBytes();
					// The resolved address is cached together with the host string it came from. A
					// lookup happens again only when server.getAddress() changes, and always on
					// the first send, because serverAddr starts null.
					if (serverAddr == null
							|| !address.equals(server.getAddress())) {
						address = server.getAddress();
						serverAddr = InetAddress.getByName(address);
					}
					DatagramPacket packet = new DatagramPacket(buf, buf.length,
							serverAddr, port);
					socket.send(packet);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The socket is closed on a separate thread. Any send failure is only printed.
					if (socket != null) {
						final DatagramSocket ds = socket;
						Runnable r = new Runnable() {
							@Override
							public void run() {
								ds.close();
							}
						};
						Thread t = new Thread(r);
						t.start();
					}
				}
			}
		};

		Thread t = new Thread(r);
		t.start();
	}

	String address = "";
	InetAddress serverAddr = null;

	/**
	 * Runs getStream on a background thread and closes the reply unread. Errors are ignored.
	 */
	public void executeTCP(final String... cmd) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				InputStream is = null;
				try {
					String c = "";
					for (String cmd : cmd) {
						c += cmd;
					}
					is = getStream(c);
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

	public InputStream getStream(String... cmd) {
		InputStream is = null;

		String c = "";
		for (String cmd2 : cmd) {
			c += cmd2;
		}
		try {
			if (!c.equals(null)) {
				URL url = new URL("http://" + server.getAddress() + ":"
						+ server.getTcp() + "/" + c);
				URLConnection conn = url.openConnection();
				// Only the connect timeout is set to one second. The read timeout is left as the
				// platform default.
				conn.setConnectTimeout(1000);
				conn = authenticate(conn, server.getUser(), server.getPassword());
				is = conn.getInputStream();
				if (!isConnected) {
					prefs.edit().putBoolean(IS_CONNECTED, true).commit();
					isConnected = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * Unlike getStream, this method lets exceptions reach the caller, so a failed test shows its
	 * cause.
	 */
	public InputStream getTestStream(String cmd) throws Exception {
		URL url = new URL("http://" + server.getAddress() + ":"
				+ server.getTcp() + "/" + cmd);
		URLConnection conn = url.openConnection();
		conn.setConnectTimeout(1000);
		conn = authenticate(conn, server.getUser(), server.getPassword());
		InputStream is = conn.getInputStream();
		if (!isConnected) {
			prefs.edit().putBoolean(IS_CONNECTED, true).commit();
			isConnected = true;
		}
		return is;
	}

	/**
	 * Returns the HTTP status code, or -1 for any exception. The connection is always
	 * disconnected.
	 */
	public int getTestStatusCode(String cmd) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL("http://" + server.getAddress() + ":"
					+ server.getTcp() + "/" + cmd);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(1000);
			authenticate(conn, server.getUser(), server.getPassword());
			return conn.getResponseCode();
		} catch (Exception e) {
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	public void execute(final PostCommand postCmd) {
		execute(postCmd, false);
	}

	/**
	 * When output is true, the reply is printed to standard output before it is closed.
	 */
	public void execute(final PostCommand postCmd, final boolean output) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				InputStream is = null;
				try {
					is = getStream(postCmd);
					if (output) {
						System.out.println("ANSWER: "
								+ convertStreamToString(is));
					}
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

	/**
	 * Each line ends with the system line separator. A read error silently ends the loop with the
	 * text gathered so far. The stream is not closed here.
	 */
	public String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder out = new StringBuilder();
		String newLine = System.getProperty("line.separator");
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				out.append(line);
				out.append(newLine);
			}
		} catch (Exception e) {

		}
		return out.toString();
	}

	/**
	 * Sends postParams as the POST body, with redirects not followed. Any failure is printed and
	 * null is returned.
	 */
	public InputStream getStream(PostCommand postCmd) {
		InputStream is = null;
		try {
			String urlParameters = postCmd.getPostParams();
			String request = String.format("http://%s:%d/%s",
					server.getAddress(), server.getTcp(), postCmd.getCommand());

			System.out.println(request + " postParams: " + urlParameters
					+ " Content-Type: " + postCmd.getContentType()
					+ " | getInputStream(PostCommand postCmd)");

			URL url = new URL(request);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setConnectTimeout(1000);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					postCmd.getContentType());
			// The length is counted in bytes from the same conversion used for the body. For
			// example, "a=é" has 3 characters but 4 bytes in UTF-8.
			connection.setRequestProperty("Content-Length", ""
					+ Integer.toString(urlParameters.getBytes().length));
			connection.setUseCaches(false);
			authenticate(connection, server.getUser(), server.getPassword());

			DataOutputStream wr = new DataOutputStream(
					connection.getOutputStream());

			wr.write(urlParameters.getBytes());
			wr.flush();
			wr.close();

			is = connection.getInputStream();
			if (is != null && !isConnected) {
				prefs.edit().putBoolean(IS_CONNECTED, true).commit();
				isConnected = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return is;
	}

	/**
	 * These fields cache the last credentials and their encoding, which are shared by every
	 * request this instance makes.
	 */
	private String user = "";
	private String pass = "";
	private String base64encoded = "";

	/**
	 * "user:pass" is re-encoded as UTF-8 Base64 only when the user or password differs from the
	 * cached pair. The same connection object is returned, so callers may ignore the result.
	 */
	public URLConnection authenticate(URLConnection c, String u, String p) {
		if (!user.equals(u) || !pass.equals(p)) {
			user = u;
			pass = p;
			try {
				base64encoded = Base64.encodeBytes(String.format("%s:%s", user,
						pass).getBytes("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.addRequestProperty("HTTP/1.1", "200 OK");
		c.setRequestProperty("Authorization", "Basic " + base64encoded);
		return c;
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
