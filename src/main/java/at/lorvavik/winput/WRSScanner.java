/*
 * Builds one list whose first rows are the bonded Bluetooth devices, added in onCreate, and whose
 * later rows are Wi-Fi addresses that ScanTask appends as each probe answers. A tap turns the row
 * back into a record, saves it through ServerDBAdapter, stores its address under
 * ServerUtil.CHOSEN_SERVER and closes the activity. The next ServerUtil.getConnection call then
 * switches to that server.
 */
package at.lorvavik.winput;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import at.lorvavik.connection.Connection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.server.Server;
import at.lorvavik.server.ServerDBAdapter;

import com.actionbarsherlock.app.SherlockListActivity;
import com.lorvavik.server.util.ServerUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices, then each address of the phone's Wi-Fi /24 where a server
 * answers on the default TCP port. Picking one saves it and makes it the chosen server.
 */
public class WRSScanner extends SherlockListActivity {

	public static final String DEFAULT_TCP = "8421";
	public static final String DEFAULT_UDP = "8422";
	private static final int LAST_HOST = 254;

	/**
	 * Parallel to the first rows of adapter: a row i below devices.size() is devices.get(i).
	 */
	private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		setListAdapter(adapter);
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		if (bluetooth != null) {
			for (BluetoothDevice device : bluetooth.getBondedDevices()) {
				devices.add(device);
				adapter.add(device.getName() + " " + device.getAddress());
			}
		}
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		int ip = wifi.getConnectionInfo().getIpAddress();
		new ScanTask().execute(String.format("%d.%d.%d.", ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String address;
		ServerDBAdapter db = new ServerDBAdapter(this).open();
		// Bluetooth rows come first, so the position alone tells the two kinds apart. The MAC is
		// saved as both address and mac, so fetchServer finds the row by the chosen address.
		if (position < devices.size()) {
			BluetoothDevice device = devices.get(position);
			address = device.getAddress();
			db.createNewServer(device.getName(), address, DEFAULT_TCP, DEFAULT_UDP, "true", address, "", "");
		} else {
			address = adapter.getItem(position);
			db.createNewServer(address, address, DEFAULT_TCP, DEFAULT_UDP, "false", "", "", "");
		}
		db.close();
		// commit returns only after the write, so a getConnection call made afterwards sees the
		// new address.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString(ServerUtil.CHOSEN_SERVER, address).commit();
		finish();
	}

	private class ScanTask extends MyAsyncTask<String, String, Void> {

		@Override
		protected Void doInBackground(String... prefix) {
			for (int host = 1; host <= LAST_HOST; host++) {
				String address = prefix[0] + host;
				// A throwaway record with key 0 on the default ports that is never saved; a
				// non-null stream means something answered at that address.
				InputStream is = Connection.getInputStream(new Server(0, address, address, DEFAULT_TCP, DEFAULT_UDP, "", false, "", ""), "");
				if (is != null) {
					// Hands the address to onProgressUpdate, which runs on the main thread, where
					// adapter is changed.
					publishProgress(address);
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... address) {
			adapter.add(address[0]);
		}
	}
}
