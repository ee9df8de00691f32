package com.youku.laifeng.libcuteroom.model.port.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.youku.laifeng.libcuteroom.model.data.BeanHttpResponse;
import com.youku.laifeng.libcuteroom.model.data.BeanUserInfo;

/**
 * The data service of the live-room module: requests to the room API, the user, gifts and stars.
 * The service runs in the app's process, so a binder hands the object itself to its clients.
 */
public interface IDataManagerService extends IInterface {

	String getToken() throws RemoteException;

	void setTokenAndKey(String token, String key) throws RemoteException;

	String getKey() throws RemoteException;

	void updateUserFaceUrl(String faceUrl) throws RemoteException;

	void updateUserCoins(String coins) throws RemoteException;

	BeanUserInfo getUserInfo(IDataManagerServiceListener listener) throws RemoteException;

	void setBase(String base, boolean isBinder) throws RemoteException;

	void registerCallback(IDataManagerServiceCallback callback) throws RemoteException;

	void unregisterCallback(IDataManagerServiceCallback callback) throws RemoteException;

	void directRequestDataByAsyn(IDataManagerServiceListener listener, String name, String UI, int optionCode) throws RemoteException;

	void directRequestDataByAsynWithContent(IDataManagerServiceListener listener, String name, String UI, String content, int optionCode) throws RemoteException;

	void directRequestDataWithCookie(IDataManagerServiceListener listener, String name, String UI, String cookie, int optionCode) throws RemoteException;

	void directRequestDataWithCookieContent(IDataManagerServiceListener listener, String name, String UI, String content, String cookie, int optionCode) throws RemoteException;

	void broadRequestData(String groupId, String name, int optionCode) throws RemoteException;

	void directRequestDataGroupByAsynWithContent(String particularId, IDataManagerServiceListener l, IDataManagerServiceCancelListener cl, String name, String UI, String content, String cookie, int optionCode) throws RemoteException;

	void cancelRequestDataGroupById(String groupId) throws RemoteException;

	BeanHttpResponse getResponseWithContent(String name, String UI, String cookie, int optionCode) throws RemoteException;

	BeanHttpResponse getResponse(String name, String UI, int optionCode) throws RemoteException;

	String getGiftConfig() throws RemoteException;

	String getRoomGiftConfig(String roomId) throws RemoteException;

	String getGiftMap() throws RemoteException;

	boolean isAlive() throws RemoteException;

	String getShowResources() throws RemoteException;

	String getStarInfo() throws RemoteException;

	void clearStarInfo() throws RemoteException;

	abstract class Stub extends Binder implements IDataManagerService {
		private static final String DESCRIPTOR = IDataManagerService.class.getName();

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IDataManagerService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			return (IDataManagerService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
