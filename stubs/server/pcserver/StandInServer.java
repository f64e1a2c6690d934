/*
 * Stand-in for the PC server program that the remote app controls (a host program, not rebuilt
 * here). It listens on loopback for HTTP on the TCP port and for datagrams on the UDP port, checks
 * Basic auth when it is given a user and password (401 otherwise), prints each command it receives
 * (and a POST's content type and body), and answers the command back.
 *
 * Start: java stubs/server/pcserver/StandInServer.java [host] [tcpPort] [udpPort] [user password]
 */
package pcserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class StandInServer {

	/** The same defaults as the app's WRSScanner. */
	public static final int DEFAULT_TCP = 8421;
	public static final int DEFAULT_UDP = 8422;

	/** Each command as it was printed, for a caller in the same process. */
	public final BlockingQueue<String> received = new LinkedBlockingQueue<>();

	private final ServerSocket http;
	private final DatagramSocket udp;
	private final String expectedAuth;
	private Thread acceptor;
	private Thread receiver;

	public StandInServer(String host, int tcpPort, int udpPort, String user, String password) throws IOException {
		InetAddress address = InetAddress.getByName(host);
		expectedAuth = user == null ? null
				: "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		http = new ServerSocket();
		http.setReuseAddress(true);
		http.bind(new InetSocketAddress(address, tcpPort));
		udp = new DatagramSocket(new InetSocketAddress(address, udpPort));
	}

	public StandInServer start() {
		acceptor = daemon(this::accept);
		receiver = daemon(this::receive);
		return this;
	}

	/** Returns once the ports are free again. */
	public void stop() throws Exception {
		http.close();
		udp.close();
		acceptor.join();
		receiver.join();
	}

	private static Thread daemon(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	private void accept() {
		while (!http.isClosed()) {
			try {
				Socket socket = http.accept();
				daemon(() -> handle(socket));
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	/** A plain HTTP/1.1 exchange that takes any header the app sends. */
	private void handle(Socket socket) {
		try (Socket s = socket; OutputStream out = s.getOutputStream()) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
			String[] request = in.readLine().split(" ");
			Map<String, String> headers = new HashMap<>();
			for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
				int colon = header.indexOf(':');
				headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
			}
			if (expectedAuth != null && !expectedAuth.equals(headers.get("authorization"))) {
				out.write("HTTP/1.1 401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"stand-in\"\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
						.getBytes(StandardCharsets.ISO_8859_1));
				return;
			}
			String command = request[1].substring(1);
			String line = request[0] + " " + command;
			if (headers.containsKey("content-length")) {
				char[] body = new char[Integer.parseInt(headers.get("content-length"))];
				for (int read = 0; read < body.length;) {
					read += in.read(body, read, body.length - read);
				}
				line += " " + headers.get("content-type") + " "
						+ new String(new String(body).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			}
			record(line);
			byte[] answer = command.getBytes(StandardCharsets.UTF_8);
			out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + answer.length + "\r\nConnection: close\r\n\r\n")
					.getBytes(StandardCharsets.ISO_8859_1));
			out.write(answer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void receive() {
		byte[] buffer = new byte[1024];
		while (!udp.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				udp.receive(packet);
				record("UDP " + new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
				udp.send(packet);
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void record(String line) {
		System.out.println(line);
		received.add(line);
	}

	public static void main(String[] args) throws Exception {
		String host = args.length > 0 ? args[0] : "127.0.0.1";
		int tcp = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_TCP;
		int udp = args.length > 2 ? Integer.parseInt(args[2]) : DEFAULT_UDP;
		String user = args.length > 4 ? args[3] : null;
		String password = args.length > 4 ? args[4] : null;
		new StandInServer(host, tcp, udp, user, password).start();
		System.out.println("stand-in server on " + host + " tcp " + tcp + " udp " + udp);
		Thread.currentThread().join();
	}
}
