package com.youku.laifeng.libcuteroom.model.port.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.youku.laifeng.libcuteroom.model.data.BeanBitmap;

/**
 * Told when an image asked of the image loader has been loaded.
 * The service runs in the app's process, so a binder hands the object itself to its clients.
 */
public interface IBitmapManagerServiceListener extends IInterface {

	void onReceiveBitmap(BeanBitmap bitmap) throws RemoteException;

	abstract class Stub extends Binder implements IBitmapManagerServiceListener {
		private static final String DESCRIPTOR = IBitmapManagerServiceListener.class.getName();

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IBitmapManagerServiceListener asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			return (IBitmapManagerServiceListener) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
