/*
 * Carries the command, body and content type of one POST. Only the constructor sets these values,
 * and AbstractConnection's default execute uses only the command.
 */
package com.lorvavik.server.connection;

/**
 * A command sent as an HTTP POST: the command is the path, the post params the body.
 */
public class PostCommand {

	private String command;
	private String postParams;
	private String contentType;

	public PostCommand(String command, String postParams, String contentType) {
		this.command = command;
		this.postParams = postParams;
		this.contentType = contentType;
	}

	public String getCommand() {
		return command;
	}

	public String getPostParams() {
		return postParams;
	}

	public String getContentType() {
		return contentType;
	}
}
