/*
 * Holds one saved server and serves it to both kinds of connection. WifiConnection reads address,
 * ports and login through WifiServer, and BluetoothConnection gets the device through
 * BluetoothServer. Only the constructor sets the fields; records come from ServerDBAdapter, from
 * WRSScanner's scan and from tests.
 */
package at.lorvavik.server;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.lorvavik.server.util.BluetoothServer;
import com.lorvavik.server.util.WifiServer;

/**
 * One server record as ServerDBAdapter stores it. The ports are kept as text and parsed when a
 * connection asks for them.
 */
public class Server implements WifiServer, BluetoothServer {

	private int key;
	private String name;
	private String ip;
	private String portTCP;
	private String portUDP;
	private String mac;
	private boolean bluetooth;
	private String user;
	private String password;

	public Server(int key, String name, String ip, String portTCP, String portUDP, String mac, boolean bluetooth, String user, String password) {
		this.key = key;
		this.name = name;
		this.ip = ip;
		this.portTCP = portTCP;
		this.portUDP = portUDP;
		this.mac = mac;
		this.bluetooth = bluetooth;
		this.user = user;
		this.password = password;
	}

	public int getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getIP() {
		return ip;
	}

	public String getPortTCP() {
		return portTCP;
	}

	public String getPortUDP() {
		return portUDP;
	}

	public String getMAC() {
		return mac;
	}

	public boolean isBluetooth() {
		return bluetooth;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Same value as getIP. For a Bluetooth row saved by WRSScanner this is the MAC, which is also
	 * the address kept in the chosen-server preference.
	 */
	public String getAddress() {
		return ip;
	}

	public int getTcp() {
		// Integer.parseInt throws NumberFormatException when the stored text is not a whole
		// number; "8421" gives 8421.
		return Integer.parseInt(portTCP);
	}

	public int getUdp() {
		return Integer.parseInt(portUDP);
	}

	public BluetoothAdapter getBluetoothAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	public BluetoothDevice getBluetoothDevice() {
		// Looks the device up by the mac field, not by ip.
		return getBluetoothAdapter().getRemoteDevice(mac);
	}
}
