package com.youku.laifeng.libcuteroom.model.port.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told when a cancelled group of requests has ended.
 * The service runs in the app's process, so a binder hands the object itself to its clients.
 */
public interface IDataManagerServiceCancelListener extends IInterface {

	void onDataDirectCancel(String groupId) throws RemoteException;

	abstract class Stub extends Binder implements IDataManagerServiceCancelListener {
		private static final String DESCRIPTOR = IDataManagerServiceCancelListener.class.getName();

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IDataManagerServiceCancelListener asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			return (IDataManagerServiceCancelListener) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
