package com.youku.laifeng.libcuteroom.model.port.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.youku.laifeng.libcuteroom.model.data.BeanHttpResponse;

/**
 * Answers of the data service's broadcast requests.
 * The service runs in the app's process, so a binder hands the object itself to its clients.
 */
public interface IDataManagerServiceCallback extends IInterface {

	void onDataReciveBroadListener(String name, BeanHttpResponse response) throws RemoteException;

	void onErrorDataReciveBroadListener(String name, int errorCode, BeanHttpResponse response) throws RemoteException;

	abstract class Stub extends Binder implements IDataManagerServiceCallback {
		private static final String DESCRIPTOR = IDataManagerServiceCallback.class.getName();

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IDataManagerServiceCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			return (IDataManagerServiceCallback) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
