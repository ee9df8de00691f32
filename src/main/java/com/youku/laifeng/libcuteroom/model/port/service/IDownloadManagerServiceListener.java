package com.youku.laifeng.libcuteroom.model.port.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.youku.laifeng.libcuteroom.model.data.BeanDownloadInfo;

/**
 * What a download reports.
 * The service runs in the app's process, so a binder hands the object itself to its clients.
 */
public interface IDownloadManagerServiceListener extends IInterface {

	void onDownloadProgress(int precent) throws RemoteException;

	void onDownloadStatusEvent(int optionCode, BeanDownloadInfo info) throws RemoteException;

	void onDownloadComplition(BeanDownloadInfo info) throws RemoteException;

	abstract class Stub extends Binder implements IDownloadManagerServiceListener {
		private static final String DESCRIPTOR = IDownloadManagerServiceListener.class.getName();

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IDownloadManagerServiceListener asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			return (IDownloadManagerServiceListener) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
