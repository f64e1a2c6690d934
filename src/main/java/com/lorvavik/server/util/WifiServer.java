package com.lorvavik.server.util;

/**
 * What a WifiConnection needs of its server.
 */
public interface WifiServer {

	String getAddress();

	int getTcp();

	int getUdp();

	String getUser();

	String getPassword();
}
