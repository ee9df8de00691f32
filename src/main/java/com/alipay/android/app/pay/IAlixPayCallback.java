/*
 * Binder interface through which one side of a binder call asks the other to start an activity.
 * Stub is the receiving side. asInterface returns the local object when it lives in the same
 * process; otherwise it wraps the binder in BinderProxy, which writes the call into a Parcel and
 * transacts it. onTransact reads that Parcel back and invokes startActivity, so the proxy's write
 * order and the stub's read order must stay identical.
 */
package com.alipay.android.app.pay;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAlixPayCallback extends IInterface {
	public void startActivity(String packageName, String className, int callingPid, Bundle extras) throws RemoteException;

	public static abstract class Stub extends Binder implements IAlixPayCallback {
		private static final String	DESCRIPTOR					= "com.alipay.android.app.pay.IAlixPayCallback";
		/**
		 * Each method needs a distinct code counted from FIRST_CALL_TRANSACTION, and the proxy and
		 * stub must use the same value.
		 */
		static final int				TRANSACTION_startActivity	= Stub.FIRST_CALL_TRANSACTION + 0;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IAlixPayCallback interface, generating a
		 * proxy if needed.
		 */
		public static IAlixPayCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null)) && (iin instanceof IAlixPayCallback)) {
				return (IAlixPayCallback) iin;
			}
			return new Stub.BinderProxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_startActivity: {
					// Rejects a Parcel whose interface token differs from DESCRIPTOR by throwing
					// SecurityException.
					data.enforceInterface(DESCRIPTOR);
					String packageName = data.readString();
					String className = data.readString();
					int callingPid = data.readInt();
					Bundle extras;
					// A leading int tells whether a Bundle follows: 0 means null, and any other
					// value means a Bundle is read next.
					if (0 != data.readInt()) {
						extras = Bundle.CREATOR.createFromParcel(data);

					} else {
						extras = null;
					}
					startActivity(packageName, className, callingPid, extras);
					// Writes the no-exception marker that the proxy's readException expects.
					reply.writeNoException();
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class BinderProxy implements IAlixPayCallback {
			private IBinder	remote;

			BinderProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void startActivity(String packageName, String className, int callingPid, Bundle extras) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageName);
					_data.writeString(className);
					_data.writeInt(callingPid);
					if (extras != null) {
						_data.writeInt(1);
						extras.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// Flags 0 makes the call synchronous, blocking until the stub has replied.
					remote.transact(Stub.TRANSACTION_startActivity, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
