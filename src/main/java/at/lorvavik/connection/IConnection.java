/*
 * Sends commands and returns the answer stream, from the chosen server or from a given one.
 */
package at.lorvavik.connection;

import at.lorvavik.server.Server;

import java.io.InputStream;

public interface IConnection {

	InputStream getInputStream(String... cmd);

	InputStream getInputStream(Server server, String... cmd);
}
