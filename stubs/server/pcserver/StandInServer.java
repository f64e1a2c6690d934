/*
 * Stand-in for the PC server program that the remote app controls (a host program, not rebuilt
 * here). It listens on loopback for HTTP on the TCP port and for datagrams on the UDP port, checks
 * Basic auth when it is given a user and password (401 otherwise), prints each command it receives
 * (and a POST's content type and body), and answers the command back.
 *
 * Start: java stubs/server/pcserver/StandInServer.java [host] [tcpPort] [udpPort] [user password]
 */
package pcserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class StandInServer {

	/** The same defaults as the app's WRSScanner. */
	public static final int DEFAULT_TCP = 8421;
	public static final int DEFAULT_UDP = 8422;

	/** Each command as it was printed, for a caller in the same process. */
	public final BlockingQueue<String> received = new LinkedBlockingQueue<>();

	private final HttpServer http;
	private final DatagramSocket udp;
	private final String expectedAuth;

	public StandInServer(String host, int tcpPort, int udpPort, String user, String password) throws IOException {
		InetAddress address = InetAddress.getByName(host);
		expectedAuth = user == null ? null
				: "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		http = HttpServer.create(new InetSocketAddress(address, tcpPort), 0);
		http.createContext("/", this::handle);
		udp = new DatagramSocket(new InetSocketAddress(address, udpPort));
	}

	public StandInServer start() {
		http.start();
		Thread receiver = new Thread(this::receive);
		receiver.setDaemon(true);
		receiver.start();
		return this;
	}

	public void stop() {
		http.stop(0);
		udp.close();
	}

	private void handle(HttpExchange exchange) throws IOException {
		if (expectedAuth != null && !expectedAuth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			exchange.sendResponseHeaders(401, -1);
			exchange.close();
			return;
		}
		String command = exchange.getRequestURI().getPath().substring(1);
		String line = exchange.getRequestMethod() + " " + command;
		if ("POST".equals(exchange.getRequestMethod())) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			line += " " + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body;
		}
		record(line);
		byte[] answer = command.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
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

	public static void main(String[] args) throws IOException {
		String host = args.length > 0 ? args[0] : "127.0.0.1";
		int tcp = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_TCP;
		int udp = args.length > 2 ? Integer.parseInt(args[2]) : DEFAULT_UDP;
		String user = args.length > 4 ? args[3] : null;
		String password = args.length > 4 ? args[4] : null;
		new StandInServer(host, tcp, udp, user, password).start();
		System.out.println("stand-in server on " + host + " tcp " + tcp + " udp " + udp);
	}
}
