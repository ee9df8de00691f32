package com.youku.laifeng.libcuteroom.model.port.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The download service of the app package.
 * The service runs in the app's process, so a binder hands the object itself to its clients.
 */
public interface IDownloadManagerService extends IInterface {

	void registerListener(IDownloadManagerServiceListener l) throws RemoteException;

	void unregisterListener(IDownloadManagerServiceListener l) throws RemoteException;

	void startDownload(String url, String downloadId) throws RemoteException;

	void stopDownload(String downloadId) throws RemoteException;

	void pauseDownload(String downloadId) throws RemoteException;

	abstract class Stub extends Binder implements IDownloadManagerService {
		private static final String DESCRIPTOR = IDownloadManagerService.class.getName();

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IDownloadManagerService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			return (IDownloadManagerService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
