package com.youku.laifeng.libcuteroom.model.port.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.youku.laifeng.libcuteroom.model.socketio.send.IOSendEvent;

/**
 * The chat service: one socket.io connection to the room's chat server.
 * The service runs in the app's process, so a binder hands the object itself to its clients.
 */
public interface IChatManagerService extends IInterface {

	void registerChatManagerListener(IChatManagerServiceListener listener) throws RemoteException;

	void unregisterChatManagerListener(IChatManagerServiceListener listener) throws RemoteException;

	void sendEvent(IOSendEvent e) throws RemoteException;

	void connect(String url) throws RemoteException;

	void close() throws RemoteException;

	abstract class Stub extends Binder implements IChatManagerService {
		private static final String DESCRIPTOR = IChatManagerService.class.getName();

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IChatManagerService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			return (IChatManagerService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
