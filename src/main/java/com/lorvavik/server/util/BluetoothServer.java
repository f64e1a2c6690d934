/*
 * Server implements this, which gives a BluetoothConnection its adapter and remote device.
 */
package com.lorvavik.server.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * What a BluetoothConnection needs of its server.
 */
public interface BluetoothServer {

	BluetoothDevice getBluetoothDevice();

	BluetoothAdapter getBluetoothAdapter();
}
