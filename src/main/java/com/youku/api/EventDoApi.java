/*
 * Turns a room id and a login cookie into a started live-room screen, by talking to a bound
 * IDataManagerService in two steps. init binds the service, and EnterLiveRoom clears the stored
 * token and asks for a cookie-to-token exchange. The reply arrives on mCallback on a binder thread
 * and is posted to mHandler. The handler stores the token and then requests room entry. The room
 * reply starts LaifengLiveRoomActivity with both responses. Any service error clears
 * LFSdkManager.mHasEntered and shows a failure toast on mUIContext.
 */
package com.youku.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.corncop.LaiFengContant;
import com.corncop.pegasus.WaitingProgressDialog;
import com.youku.laifeng.libcuteroom.model.data.BeanHttpResponse;
import com.youku.laifeng.libcuteroom.model.loader.DataLoader;
import com.youku.laifeng.libcuteroom.model.port.service.IDataManagerService;
import com.youku.laifeng.libcuteroom.model.port.service.IDataManagerServiceListener;
import com.youku.laifeng.libcuteroom.utils.RestAPI;
import com.youku.laifeng.libcuteroom.utils.Utils;
import com.youku.laifeng.sdk.LaifengLiveRoomActivity;
import com.youku.laifeng.sdk.widget.supertoasts.SuperActivityToast;

import lfsdk.LFSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDoApi

{
	/**
	 * Codes posted to mHandler. MSG_RESTAPI_CALLB, sent on service connect, falls into an empty
	 * branch; the others carry a BeanHttpResponse or an error body.
	 */
	private static final int MSG_RESTAPI_CALLB = 32;

	private static final int MSG_RESTAPI_CALLB_ERROR = 33;

	private static final int MSG_RESTAPI_EXCHANGE_TOOKEN = 34;

	private static final int MSG_RESTAPI_ENTER_ROOM = 35;

	/**
	 * Null until onServiceConnected and again after a disconnect; every request method
	 * dereferences it, so the service must be bound and connected first.
	 */
	private IDataManagerService mIDataService = null;

	private ServiceConnection mConnection;

	private Handler mHandler;

	private BeanHttpResponse mUserResponse = null;

	private BeanHttpResponse mPlayResponse = null;

	private IDataManagerServiceListener mCallback;

	private String mCookie;

	private String mRoomId;

	private boolean mIsEnterRoom = false;

	private Context mContext;

	private Context mUIContext;

	private String mCPS;

	private boolean mIsRealShow = false;

	public EventDoApi()
	{

		// The no-argument Handler binds to the Looper of the constructing thread, so this object
		// must be built on a looper thread; callbacks from binder threads are moved onto that
		// thread here.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == MSG_RESTAPI_CALLB)
				{

				}
				else if (msg.what == MSG_RESTAPI_CALLB_ERROR)
				{
					WaitingProgressDialog.close();
					// The activity toast needs the ctx passed to EnterLiveRoom to be an Activity.
					if (mUIContext instanceof Activity)
					{
						SuperActivityToast.create((Activity) mUIContext, "获取数据失败", 0).show();
					}
					else
					{
						Toast.makeText(mUIContext, "获取数据失败", Toast.LENGTH_SHORT).show();
					}
				}
				else if (msg.what == MSG_RESTAPI_EXCHANGE_TOOKEN)
				{
					// Kept so that, once the room reply arrives, doEnterLivingRoom can pass the
					// login response together with it.
					mUserResponse = (BeanHttpResponse) msg.obj;
					try
					{
						JSONObject rootResponse = new JSONObject(mUserResponse.getBody());
						JSONObject response = (JSONObject) rootResponse.get("response");
						// A missing "response" or "code" key throws JSONException. A code other
						// than SUCCESS leaves the token and key null, as EnterLiveRoom cleared
						// them, but the room request below is still sent.
						if (response != null && response.getString("code").equals("SUCCESS"))
						{
							JSONObject data = (JSONObject) response.get("data");
							java.lang.String token = data.optString("token");
							java.lang.String key = data.optString("secretKey");
							mIDataService.setTokenAndKey(token, key);

							DataLoader.getLoader().setToken(token);
							DataLoader.getLoader().setKey(key);
						}

						JSONObject postData = new JSONObject();
						postData.put("rid", mRoomId);
						mIDataService.directRequestDataByAsyn(mCallback, RestAPI.getInstance().SDK_ENTER_ROOM, postData.toString(), 16);

					}
					catch (RemoteException e)
					{
						// A failure in either step only clears the entered flag; no error message
						// is posted, so no toast is shown and the dialog stays open.
						LFSdkManager.mHasEntered = false;
						e.printStackTrace();
					}
					catch (JSONException e)
					{
						LFSdkManager.mHasEntered = false;
						e.printStackTrace();
					}

				}
				else if (msg.what == MSG_RESTAPI_ENTER_ROOM)
				{
					mPlayResponse = (BeanHttpResponse) msg.obj;

					doEnterLivingRoom(mUserResponse, mPlayResponse);

				}
			}
		};

		mConnection = new ServiceConnection()
		{

			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				mIDataService = IDataManagerService.Stub.asInterface(service);

				mHandler.sendEmptyMessage(MSG_RESTAPI_CALLB);
			}

			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				mIDataService = null;
			}
		};
		mCallback = new IDataManagerServiceListener.Stub()
		{

			@Override
			public void onDataReciveDirectListener(String apiname, BeanHttpResponse httpResponse) throws RemoteException
			{

				// An apiname matching neither API leaves what at 0, which handleMessage ignores.
				Message msg = new Message();

				if (apiname.equals(RestAPI.getInstance().SDK_EXCHANGE_TOKEN))
				{

					msg.what = MSG_RESTAPI_EXCHANGE_TOOKEN;
					msg.obj = httpResponse;

				}
				else if (apiname.equals(RestAPI.getInstance().SDK_ENTER_ROOM))
				{
					msg.what = MSG_RESTAPI_ENTER_ROOM;
					msg.obj = httpResponse;

				}
				mHandler.sendMessage(msg);
			}

			@Override
			public void onErrorReciveDirectListener(String apiname, int sequence, BeanHttpResponse httpResponse) throws RemoteException
			{
				// Both flags are cleared at once on the binder thread, so a new entry can begin;
				// the toast itself is shown later on the handler thread.
				mIsEnterRoom = false;
				LFSdkManager.mHasEntered = false;
				Message msg = new Message();
				msg.what = MSG_RESTAPI_CALLB_ERROR;
				msg.obj = httpResponse.getBody();
				mHandler.sendMessage(msg);
			}

		};
	}

	public void init(Context context)
	{
		mContext = context;
		Intent intent = new Intent(IDataManagerService.class.getName());
		// bindService rejects implicit service intents on recent Android, so the intent is made
		// explicit first.
		mContext.bindService(Utils.createExplicitFromImplicitIntent(mContext, intent), mConnection, Context.BIND_AUTO_CREATE);
	}

	private void doEnterLivingRoom(BeanHttpResponse mUserResponse2, BeanHttpResponse mPlayResponse2)
	{
		Intent intent = new Intent(mContext, LaifengLiveRoomActivity.class);
		// Starting an activity from a non-Activity context requires NEW_TASK, and mUIContext may
		// be such a context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("intent.data.come.in.room", mPlayResponse2);
		intent.putExtra("intent.data.come.in.user", mUserResponse2);
		intent.putExtra("intent.data.come.in.user.cookie", mCookie);

		intent.putExtra("intent.data.come.in.cps", mCPS);
		intent.putExtra("intent.data.come.in.room.isalve", mIsRealShow);

		mUIContext.startActivity(intent);
	}

	/**
	 * Saves the arguments read later by the handler and doEnterLivingRoom, then starts the token
	 * exchange. The entry finishes asynchronously through mHandler.
	 */
	public void EnterLiveRoom(String roomid, String cookie, Context ctx, String cps)
	{
		try
		{

			mUIContext = ctx;
			mRoomId = roomid;
			mCookie = cookie;
			mCPS = cps;

			try
			{
				// Clearing the old token keeps a previous login from being reused. If the service
				// is not yet connected, this throws NullPointerException, which the outer catch
				// turns into a reset flag and a closed dialog.
				mIDataService.setTokenAndKey(null, null);
				DataLoader.getLoader().setToken(null);
				DataLoader.getLoader().setKey(null);
			}
			catch (RemoteException e1)
			{
				e1.printStackTrace();
			}

			LoginByCookie(mCookie);
		}
		catch (Exception e)
		{
			LFSdkManager.mHasEntered = false;
			WaitingProgressDialog.close();
			if (LaiFengContant.DEBUG)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends only the cookie; the room entered when the token reply arrives is whatever mRoomId was
	 * last set to.
	 */
	public void LoginByCookie(String cookie)
	{
		try
		{
			mIDataService.directRequestDataWithCookie(mCallback, RestAPI.getInstance().SDK_EXCHANGE_TOKEN, null, cookie, 17);
		}
		catch (RemoteException e)
		{
			LFSdkManager.mHasEntered = false;
			e.printStackTrace();

		}

	}

	/**
	 * Sets the room and cookie itself, but unlike EnterLiveRoom does not clear the previous token
	 * first.
	 */
	public void LoginByCookie(String roomid, String cookie)
	{
		mRoomId = roomid;
		mCookie = cookie;
		try
		{
			mIDataService.directRequestDataWithCookie(mCallback, RestAPI.getInstance().SDK_EXCHANGE_TOKEN, null, cookie, 17);
		}
		catch (RemoteException e)
		{
			LFSdkManager.mHasEntered = false;
			e.printStackTrace();

		}

	}

	/**
	 * Opens the separate app's splash screen through an implicit action with a room deep link. The
	 * finally block resets the flag and closes the dialog whether or not the start threw.
	 */
	public void doEnterLaifengLivingRoom(String roomid)
	{
		try
		{
			Intent in = new Intent("android.intent.action.laifeng.splashscreen");
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			in.putExtra("start-action-type", 0);
			in.putExtra("start-action-external", "laifeng://room/" + roomid);
			in.putExtra("isforeground", Utils.isAppOnForeground(mContext, "com.youku.crazytogether"));
			mContext.startActivity(in);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			LFSdkManager.mHasEntered = false;
			WaitingProgressDialog.close();
		}
	}

	public void stop()
	{
		// Pairs with init; unbindService throws IllegalArgumentException if this connection was
		// never bound.
		mContext.unbindService(mConnection);
	}

}
