package com.youku.laifeng.libcuteroom.model.socketio;

/**
 * A failure of a socket.io connection.
 */
public class SocketIOException extends Exception {

	private static final long serialVersionUID = 1L;

	public SocketIOException(String message) {
		super(message);
	}

	public SocketIOException(String message, Throwable cause) {
		super(message, cause);
	}
}
