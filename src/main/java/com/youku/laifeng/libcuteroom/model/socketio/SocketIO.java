package com.youku.laifeng.libcuteroom.model.socketio;

import com.corncop.LaiFengContant;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * One socket.io connection to a chat server, opened when it is made and reported to its IOCallback;
 * the protocol is socket.io-client's. It doesn't reconnect by itself: after onError or onDisconnect
 * the owner makes a new one.
 */
public class SocketIO {

	private final Socket mSocket;
	private final IOCallback mCallback;
	private volatile boolean mClosed = false;

	public SocketIO(String url, IOCallback callback) throws MalformedURLException {
		mCallback = callback;
		IO.Options options = new IO.Options();
		options.reconnection = false;
		options.forceNew = true;
		// a WebSocket, which holds no HTTP request open the way long polling does
		options.transports = new String[] { "websocket" };
		try {
			mSocket = IO.socket(url, options);
		} catch (URISyntaxException e) {
			throw new MalformedURLException(e.getMessage());
		}
		mSocket.on(Socket.EVENT_CONNECT, new Listener() {
			@Override
			void on(Object... args) {
				mCallback.onConnect();
			}
		});
		mSocket.on(Socket.EVENT_CONNECT_ERROR, new Listener() {
			@Override
			void on(Object... args) {
				Object reason = args.length > 0 ? args[0] : null;
				mCallback.onError(reason instanceof Exception
						? new SocketIOException(((Exception) reason).getMessage(), (Exception) reason)
						: new SocketIOException(String.valueOf(reason)));
			}
		});
		mSocket.on(Socket.EVENT_DISCONNECT, new Listener() {
			@Override
			void on(Object... args) {
				mClosed = true;
				mCallback.onDisconnect();
			}
		});
		mSocket.onAnyIncoming(new Listener() {
			@Override
			void on(Object... args) {
				dispatch(args);
			}
		});
		mSocket.connect();
	}

	/**
	 * Runs a callback on socket.io-client's event thread; a callback that fails doesn't stop that
	 * thread, which all connections share.
	 */
	private abstract static class Listener implements Emitter.Listener {
		abstract void on(Object... args);

		@Override
		public void call(Object... args) {
			try {
				on(args);
			} catch (RuntimeException e) {
				if (LaiFengContant.DEBUG) {
					e.printStackTrace();
				}
			}
		}
	}

	/** args[0] is the event's name, then its arguments, and last an Ack when the server asks for one. */
	private void dispatch(Object[] args) {
		String event = String.valueOf(args[0]);
		int end = args.length;
		IOAcknowledge ack = null;
		if (end > 1 && args[end - 1] instanceof Ack) {
			final Ack serverAck = (Ack) args[end - 1];
			ack = new IOAcknowledge() {
				@Override
				public void ack(Object... reply) {
					serverAck.call(reply);
				}
			};
			end--;
		}
		Object[] data = Arrays.copyOfRange(args, 1, end);
		if ("message".equals(event) && data.length == 1 && data[0] instanceof JSONObject) {
			mCallback.onMessage((JSONObject) data[0], ack);
		} else if ("message".equals(event) && data.length == 1) {
			mCallback.onMessage(String.valueOf(data[0]), ack);
		} else {
			mCallback.on(event, ack, data);
		}
	}

	/**
	 * Sends an event to the server. The socket.io protocol's own events (connect, disconnect...)
	 * aren't sent: disconnect() ends the connection.
	 */
	public void emit(String event, Object... args) {
		if (Socket.EVENT_CONNECT.equals(event) || Socket.EVENT_DISCONNECT.equals(event)
				|| Socket.EVENT_CONNECT_ERROR.equals(event)) {
			return;
		}
		mSocket.emit(event, args);
	}

	public void send(String message) {
		mSocket.send(message);
	}

	public boolean isConnected() {
		return mSocket.connected();
	}

	/** Ends the connection; onDisconnect follows, at once when it was not connected yet. */
	public void disconnect() {
		if (!mClosed) {
			mClosed = true;
			boolean connected = mSocket.connected();
			mSocket.disconnect();
			if (!connected) {
				mCallback.onDisconnect();
			}
		}
	}
}
