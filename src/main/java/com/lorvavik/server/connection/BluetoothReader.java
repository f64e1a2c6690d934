package com.lorvavik.server.connection;

import java.io.IOException;
import java.io.InputStream;

public class BluetoothReader implements Runnable {
	private StringBuffer input = new StringBuffer();
	private InputStream mInput;
	public static final boolean debug = true;
	private long lastRead = -1;

	public BluetoothReader(InputStream is) {
		mInput = is;
	}

	private boolean running = true;

	@Override
	public void run() {
		while (running) {
			try {
				byte[] buffer = new byte[1024]; 
				input = new StringBuffer();
				int bytes; 
				while (running) {
					bytes = mInput.read(buffer); 
					lastRead=System.currentTimeMillis();
					if (bytes != -1) {
						while (bytes == buffer.length&&buffer[buffer.length-1]!='\u0000') {
							String readMessage = new String(buffer, 0, bytes);
							input.append(readMessage);
							bytes = mInput.read(buffer);
							lastRead=System.currentTimeMillis();
						}
						String readMessage = new String(buffer, 0, bytes);
						input.append(readMessage);
						lastRead=System.currentTimeMillis();
					} else {
						running = false;
					}
				}
			} catch (IOException e) {
				running = false;
				try {
					mInput.close();
				} catch (Exception e1) {

				}
			} catch (Exception e) {
				if (debug)
					e.printStackTrace();
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
	}

	public boolean isReading() {
		return (System.currentTimeMillis()-lastRead)<1000;
	}

	public String toString() {
		String read = input.toString();
		input.delete(0, read.length());
		return read;
	}

	public boolean isRunning() {
		return running;
	}

	public void close() {
		running = false;
	}
}
