package com.youku.laifeng.libcuteroom.model.port.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

/**
 * What the chat connection reports.
 * The service runs in the app's process, so a binder hands the object itself to its clients.
 */
public interface IChatManagerServiceListener extends IInterface {

	void onConnect() throws RemoteException;

	void onReceiveEvent(String eventName, List<String> messages) throws RemoteException;

	void onReceiveMessage(String message) throws RemoteException;

	void onError(String reason) throws RemoteException;

	void onClose() throws RemoteException;

	abstract class Stub extends Binder implements IChatManagerServiceListener {
		private static final String DESCRIPTOR = IChatManagerServiceListener.class.getName();

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IChatManagerServiceListener asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			return (IChatManagerServiceListener) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
