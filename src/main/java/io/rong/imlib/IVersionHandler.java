/*
 * Defines a Binder interface for fetching an AppVersion from another process. The serving side
 * subclasses Stub and implements getVersion. Callers go through asInterface, which returns either
 * that local object or a Proxy that turns the call into a transaction. Both sides share DESCRIPTOR
 * and transaction code 1. The result is encoded as an int flag followed by the parcel body.
 */
package io.rong.imlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import io.rong.imlib.model.AppVersion;

public interface IVersionHandler extends IInterface {
	AppVersion getVersion() throws RemoteException;

	public static abstract class Stub extends Binder implements IVersionHandler {
		private static final String DESCRIPTOR = "io.rong.imlib.IVersionHandler";
		static final int TRANSACTION_getVersion = 1;
		
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * When obj lives in this process, the Stub itself is returned, so calls skip marshalling;
		 * otherwise obj is wrapped in a Proxy. A null binder yields null.
		 */
		public static IVersionHandler asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface localIInterface = obj.queryLocalInterface(DESCRIPTOR);
			if ((localIInterface != null) && (localIInterface instanceof IVersionHandler))
				return (IVersionHandler) localIInterface;
			return new IVersionHandler.Stub.Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			default:
				return super.onTransact(code, data, reply, flags);
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR); {
					return true;
				}
			// The interface token is checked before the local getVersion runs. The reply then
			// holds the no-exception header, followed by either 1 and the AppVersion fields, or
			// just 0 when the result is null.
			case TRANSACTION_getVersion:
				data.enforceInterface(DESCRIPTOR);
				AppVersion localAppVersion = getVersion();
				reply.writeNoException();
				if (localAppVersion != null) {
					reply.writeInt(1);
					localAppVersion.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
		}

		private static class Proxy implements IVersionHandler {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public AppVersion getVersion() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				AppVersion localAppVersion;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getVersion, data, reply, 0);
					reply.readException();
					// This reads back the flag that onTransact wrote: a nonzero value means an
					// AppVersion follows, and 0 means the server returned null.
					if (reply.readInt() != 0) {
						localAppVersion = AppVersion.CREATOR.createFromParcel(reply);
					} else {
						localAppVersion = null;
					}
				} finally {
					reply.recycle();
					data.recycle();
				}
				return localAppVersion;
			}
		}
	}
}
