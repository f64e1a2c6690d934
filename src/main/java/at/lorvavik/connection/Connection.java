/*
 * Sends commands to a server through the shared static IConnection `con`. `execute` and
 * `MyCommandTask` are fire-and-forget: they open and close one response stream per command, in
 * order, discarding the response and swallowing errors. The two `getInputStream` overloads instead
 * return the stream, which the caller must read and close.
 */
package at.lorvavik.connection;

import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.server.Server;

import java.io.InputStream;

public class Connection {
	
	public static IConnection con = new WebConnection();
	
	/**
	 * Overwritten by every call to execute; each started thread keeps its own reference, so
	 * concurrent calls do not interfere.
	 */
	private static Runnable runnable ;
	public static void execute(final String... cmds ){
		runnable = new Runnable() {
			
			public void run() {
				// A command that throws is skipped silently and the loop goes on to the next one.
				for(String cmd: cmds){
					InputStream is = null;
					try {
						is = con.getInputStream(cmd);
						is.close();
					} catch (Exception e) {
					}finally{
						try {
							is.close();
						} catch (Exception e) {}
					}
				}
			}
		};	
		// Each call gets its own max-priority thread, so commands from separate calls may reach
		// the server in any order.
		Thread t = new Thread(runnable);
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();
	}
	
	/**
	 * @return inputstream of the server response 
	 */
	public static InputStream getInputStream(String...cmd){
		return con.getInputStream(cmd);
	}
	
	/**
	 * @return inputstream of the server response 
	 */
	public static InputStream getInputStream(Server server,String...cmd){
		return con.getInputStream(server,cmd);
	}
	
	public static class MyCommandTask extends MyAsyncTask<String, Void, Void> {
		
		@Override
		protected Void doInBackground(String... cmds) {
			for(String cmd: cmds){
				InputStream is = null;
				try {
					is = con.getInputStream(cmd);
					is.close();
				} catch (Exception e) {
					
				}finally{
					try {
						is.close();
					} catch (Exception e) {}
				}
			}
			return null;
		}
	}

}
