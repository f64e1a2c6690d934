/*
 * Exercises ServerDBAdapter on Robolectric's SQLite. Rows are created, updated by key, fetched by
 * address, listed and deleted, and two rows may share an address. A version-2 file without login
 * columns is upgraded with its rows kept.
 */
package at.lorvavik.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerDBAdapterTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void createUpdateFetchListAndDelete() {
		ServerDBAdapter db = new ServerDBAdapter(context).open();
		// The arguments are name, address, TCP port, UDP port, Bluetooth flag as text, MAC, user
		// and password. The returned row id is what deleteServer takes.
		long first = db.createNewServer("pc", "127.0.0.1", "1", "2", "false", "", "", "");
		db.createNewServer("laptop", "127.0.0.2", "3", "4", "true", "00:11:22:33:44:55", "u", "p");

		Server pc = db.fetchServer("127.0.0.1");
		// The update is matched by the key read back, so the address stays and the other fields
		// change. The ports "8" and "9" read back as the ints 8 and 9.
		db.updateServer(new Server(pc.getKey(), "office", "127.0.0.1", "8", "9", "", false, "me", "secret"));
		Server updated = db.fetchServer("127.0.0.1");
		assertEquals("office 8 9 me secret", updated.getName() + " " + updated.getTcp() + " " + updated.getUdp() + " "
				+ updated.getUser() + " " + updated.getPassword());
		// The text "true" saved above comes back as the boolean.
		assertEquals(true, db.fetchServer("127.0.0.2").isBluetooth());

		assertEquals(true, db.deleteServer(first));
		Cursor all = db.fetchAllServer();
		assertEquals(1, all.getCount());
		all.close();
		db.close();
	}

	@Test
	public void fetchByAddressGivesTheFirstOfTwoThatShareIt() {
		ServerDBAdapter db = new ServerDBAdapter(context).open();
		db.createNewServer("first", "127.0.0.1", "1", "2", "false", "", "", "");
		db.createNewServer("second", "127.0.0.1", "3", "4", "false", "", "", "");
		assertEquals("first", db.fetchServer("127.0.0.1").getName());
		db.close();
	}

	@Test
	public void versionTwoDatabaseIsUpgradedKeepingItsRows() {
		// Writes the older schema, with no user or password columns, straight into the file the
		// adapter opens. Version 2 makes the adapter run its upgrade when it opens the file.
		SQLiteDatabase old = context.openOrCreateDatabase("dbServerWithBluetooth", Context.MODE_PRIVATE, null);
		old.execSQL("CREATE TABLE serverWithBluetooth (_id INTEGER PRIMARY KEY, ip TEXT, name TEXT, tcp_port TEXT,"
				+ " udp_port TEXT, mac TEXT, is_bluetooth TEXT)");
		old.execSQL("INSERT INTO serverWithBluetooth (ip, name, tcp_port, udp_port, mac, is_bluetooth)"
				+ " VALUES ('127.0.0.7', 'old', '1', '2', '', 'false')");
		old.setVersion(2);
		old.close();

		ServerDBAdapter db = new ServerDBAdapter(context).open();
		Server kept = db.fetchServer("127.0.0.7");
		assertEquals("old", kept.getName());
		// A row from before the upgrade has no user value.
		assertNull(kept.getUser());
		db.createNewServer("new", "127.0.0.8", "1", "2", "false", "", "me", "secret");
		assertEquals("secret", db.fetchServer("127.0.0.8").getPassword());
		db.close();
	}
}
