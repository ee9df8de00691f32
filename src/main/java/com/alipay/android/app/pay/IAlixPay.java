package com.alipay.android.app.pay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The pay service's interface: pays an order, tells whether a pay account exists, and takes the
 * callback through which the service starts its own screens.
 */
public interface IAlixPay extends IInterface {
	public String Pay(String orderInfo) throws RemoteException;

	public boolean checkAccountIfExist() throws RemoteException;

	public void registerCallback(IAlixPayCallback callback) throws RemoteException;

	public void unregisterCallback(IAlixPayCallback callback) throws RemoteException;

	public static abstract class Stub extends Binder implements IAlixPay {
		private static final String	DESCRIPTOR							= "com.alipay.android.app.IAlixPay";
		static final int				TRANSACTION_Pay						= Stub.FIRST_CALL_TRANSACTION + 0;
		static final int				TRANSACTION_checkAccountIfExist		= Stub.FIRST_CALL_TRANSACTION + 1;
		static final int				TRANSACTION_registerCallback		= Stub.FIRST_CALL_TRANSACTION + 2;
		static final int				TRANSACTION_unregisterCallback		= Stub.FIRST_CALL_TRANSACTION + 3;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IAlixPay asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IAlixPay) {
				return (IAlixPay) iin;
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
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_Pay:
					data.enforceInterface(DESCRIPTOR);
					String result = Pay(data.readString());
					reply.writeNoException();
					reply.writeString(result);
					return true;
				case TRANSACTION_checkAccountIfExist:
					data.enforceInterface(DESCRIPTOR);
					boolean exist = checkAccountIfExist();
					reply.writeNoException();
					reply.writeInt(exist ? 1 : 0);
					return true;
				case TRANSACTION_registerCallback:
					data.enforceInterface(DESCRIPTOR);
					registerCallback(IAlixPayCallback.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case TRANSACTION_unregisterCallback:
					data.enforceInterface(DESCRIPTOR);
					unregisterCallback(IAlixPayCallback.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class BinderProxy implements IAlixPay {
			private IBinder	remote;

			BinderProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			/** Sends one call; the reply parcel is returned unread past the exception header. */
			private Parcel call(int code, String arg, IAlixPayCallback callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (code == TRANSACTION_Pay) {
						_data.writeString(arg);
					} else if (code != TRANSACTION_checkAccountIfExist) {
						_data.writeStrongBinder(callback == null ? null : callback.asBinder());
					}
					remote.transact(code, _data, _reply, 0);
					_reply.readException();
					return _reply;
				} finally {
					_data.recycle();
				}
			}

			@Override
			public String Pay(String orderInfo) throws RemoteException {
				Parcel reply = call(TRANSACTION_Pay, orderInfo, null);
				try {
					return reply.readString();
				} finally {
					reply.recycle();
				}
			}

			@Override
			public boolean checkAccountIfExist() throws RemoteException {
				Parcel reply = call(TRANSACTION_checkAccountIfExist, null, null);
				try {
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
				}
			}

			@Override
			public void registerCallback(IAlixPayCallback callback) throws RemoteException {
				call(TRANSACTION_registerCallback, null, callback).recycle();
			}

			@Override
			public void unregisterCallback(IAlixPayCallback callback) throws RemoteException {
				call(TRANSACTION_unregisterCallback, null, callback).recycle();
			}
		}
	}
}
