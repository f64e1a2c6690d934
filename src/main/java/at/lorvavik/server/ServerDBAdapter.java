/*
 * Keeps saved servers in one SQLite table: name, address, ports, Bluetooth flag, MAC and
 * credentials. `open()` must be called first, because it builds the helper and the writable `mDb`
 * that every other method uses. `close()` then releases them. Inserts return the new row id,
 * updates and deletes report whether a row changed, and `fetchServer` maps the first row matching
 * an address to a Server. The nested helper creates the table and adds the credential columns on
 * upgrade.
 */
package at.lorvavik.server;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ServerDBAdapter {

	private SQLiteDatabase mDb;
	private ServerSQLiteHandler mDbHelper;
	private final Context context;
	
	public ServerDBAdapter(Context ctx) {
        this.context = ctx;
    }
    
    /**
     * getWritableDatabase may create or upgrade the file, running onCreate or onUpgrade on the
     * way.
     */
    public ServerDBAdapter open() throws SQLException {
        mDbHelper = new ServerSQLiteHandler(context);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * mDbHelper is null until open() has run, so close must follow open.
     */
    public void close() {
        mDbHelper.close();
    }
	
	/**
	 * Every value is stored as text, including the Bluetooth flag. fetchServer reads that flag
	 * with Boolean.parseBoolean, so only "true", in any case, reads back as true. Returns the new
	 * row id, or -1 if the insert fails.
	 */
	public long createNewServer( String name, String ip, String port_tcp, String port_udp, String isBluetooth, String mac,String user,String pass ) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("name", name);
        initialValues.put("ip", ip);
        initialValues.put("tcp_port", port_tcp);
        initialValues.put("udp_port", port_udp);
        initialValues.put("is_bluetooth", isBluetooth);        
        initialValues.put("mac",mac);
        initialValues.put("user",user);
        initialValues.put("password", pass);

        return mDb.insert("serverWithBluetooth", null, initialValues);
    }
    public boolean updateServer(Server server) {
        ContentValues args = new ContentValues();
        args.put("name", server.getName());
        args.put("ip", server.getIP());
        args.put("tcp_port", server.getPortTCP());
        args.put("udp_port", server.getPortUDP());
        // String.valueOf writes "true" or "false", which matches what fetchServer parses.
        args.put("is_bluetooth", String.valueOf(server.isBluetooth()));
        args.put("mac", server.getMAC());
        args.put("user", server.getUser());
        args.put("password", server.getPassword());
        // The row is picked by the server's key; the method returns true only if at least one row
        // changed.
        return mDb.update("serverWithBluetooth", args, "_id=" + server.getKey(), null) > 0;
    }
    public boolean deleteServer(long key) {
		return mDb.delete("serverWithBluetooth", "_id='"+key+"'", null) > 0;
	}
    
    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor fetchAllServer() {
    	return mDb.query("serverWithBluetooth", new String[] {"_id","ip", "name", "tcp_port",
    			 "udp_port", "is_bluetooth", "mac","user","password"}, null, null, null, null, null);
    }
	
    
    /**
     * 
     * @return {@link Server}
     */
    public Server fetchServer(String address){
    	// If several servers share the address, only the first row the query returns is used.
    	Cursor c = mDb.query("serverWithBluetooth", new String[] {"_id", "ip", "name", "tcp_port",
   			 "udp_port", "is_bluetooth", "mac", "user", "password"}, "ip= ?", new String[] {address}, null, null, null);
    	// The address must exist: with no match the cursor has no current row, and the column
    	// reads below throw.
    	if (c != null) {
            c.moveToFirst();
        }
    	String ad =c.getString(c.getColumnIndex("ip"));
    	String name =c.getString(c.getColumnIndex("name"));
    	String port_tcp =c.getString(c.getColumnIndex("tcp_port"));
    	String port_udp =c.getString(c.getColumnIndex("udp_port"));
    	String mac =c.getString(c.getColumnIndex("mac"));
    	String user =c.getString(c.getColumnIndex("user"));
    	String pass =c.getString(c.getColumnIndex("password"));
    	String bluetooth =c.getString(c.getColumnIndex("is_bluetooth"));
    	int id =c.getInt(c.getColumnIndex("_id"));
    	c.close();
    	// The constructor's argument order differs from the column order: id, name, then the
    	// address.
    	return new Server(id, name, ad, port_tcp, port_udp, mac, Boolean.parseBoolean(bluetooth), user, pass);
    }
    
    
    /**
     * Because this handler is an inner class, it can only be built through an adapter instance, as
     * open() does.
     */
    public class ServerSQLiteHandler extends SQLiteOpenHelper {

	    private static final String DB_NAME = "dbServerWithBluetooth";
	    
		/**
		 * Raising this number makes Android call onUpgrade on existing databases the next time
		 * they are opened.
		 */
		private final static int DB_VERSION = 3;
		
		private ServerSQLiteHandler(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
			
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// `_id INTEGER PRIMARY KEY` aliases SQLite's rowid, so the id returned by insert is
			// this `_id`.
			String CREATE_SERVER_TABLE = "CREATE TABLE serverWithBluetooth ("
		            + "_id INTEGER PRIMARY KEY,"
		            + "ip TEXT,"
		            + "name TEXT,"
		            + "tcp_port TEXT,"
		            + "udp_port TEXT,"
		            + "mac TEXT,"
		            + "user TEXT,"
		            + "password TEXT,"
		            + "is_bluetooth TEXT" + ");";
			db.execSQL(CREATE_SERVER_TABLE);
		}
	
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			// Both ALTERs sit in one try block. If `user` already exists, the first ALTER throws,
			// and the catch also skips the `password` column.
			if(oldVersion<newVersion){
				try {
					
					db.execSQL("ALTER TABLE serverWithBluetooth ADD COLUMN user TEXT");
					db.execSQL("ALTER TABLE serverWithBluetooth ADD COLUMN password TEXT");
				} catch (Exception e) {
				}
			}
		}
	}

}
