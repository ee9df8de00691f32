package com.youku.laifeng.libcuteroom.model.socketio;

import org.json.JSONObject;

/**
 * What a SocketIO connection reports.
 */
public interface IOCallback {

	void onDisconnect();

	void onConnect();

	/** A "message" event with text. */
	void onMessage(String data, IOAcknowledge ack);

	/** A "message" event with a JSON object. */
	void onMessage(JSONObject json, IOAcknowledge ack);

	/** Any other event, with its arguments. */
	void on(String event, IOAcknowledge ack, Object... args);

	/** The connection failed or broke; the SocketIO is done. */
	void onError(SocketIOException socketIOException);
}
