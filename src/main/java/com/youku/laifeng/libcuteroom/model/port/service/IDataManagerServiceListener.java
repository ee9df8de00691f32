package com.youku.laifeng.libcuteroom.model.port.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.youku.laifeng.libcuteroom.model.data.BeanHttpResponse;

/**
 * Answer of one direct request of the data service.
 * The service runs in the app's process, so a binder hands the object itself to its clients.
 */
public interface IDataManagerServiceListener extends IInterface {

	void onDataReciveDirectListener(String name, BeanHttpResponse response) throws RemoteException;

	void onErrorReciveDirectListener(String name, int errorCode, BeanHttpResponse response) throws RemoteException;

	abstract class Stub extends Binder implements IDataManagerServiceListener {
		private static final String DESCRIPTOR = IDataManagerServiceListener.class.getName();

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IDataManagerServiceListener asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			return (IDataManagerServiceListener) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
