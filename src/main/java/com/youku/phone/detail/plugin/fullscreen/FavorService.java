/*
 * Puts FavouriteVedioManager's add and delete of a favourite behind one listener interface. favor
 * and cacelfav store the caller's NetListener in a shared field, then turn the manager's local
 * success or failure code into a FAVOURITE_SUCCESS or FAVOURITE_FAIL message on handler. The
 * handler wraps it in a SimpleMsgResult and calls whichever listener was stored last. distory
 * clears the handler and the listener.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.content.Context;
import android.os.Handler;

import com.eltevel.service.favourite.FavouriteVedioManager;
import com.youku.player.plugin.SimpleMsgResult;
import com.youku.player.service.NetService;

public class FavorService implements NetService {

	/**
	 * Created with the field, so it binds to the Looper of the thread that constructs the service
	 * and delivers callbacks on that thread. Success maps to error code 0 and failure to -1; any
	 * other what still reaches the listener with an untouched result.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			SimpleMsgResult result = new SimpleMsgResult();
			switch (msg.what) {
			case Constants.FAVOURITE_SUCCESS:
				result.setErrorCode(0);
				result.setObject(msg.obj);
				break;
			case Constants.FAVOURITE_FAIL:
				result.setErrorCode(-1);
				result.setObject(msg.obj);
				break;

			default:
				break;
			}
			// The listener is read when the message arrives, not when the request was made, so a
			// later favor or cacelfav call redirects pending results.
			if (netListener != null) {
				netListener.callback(result);
			}
		};
	};
	public NetListener netListener;

	public void favor(Context ctx, String NEWVID, String title, 
			String titlePic, String videoWebUrl, FavorService.NetListener netListener) {
		this.netListener=netListener;
		FavouriteVedioManager.getInstance().addToFavrite(NEWVID, title, titlePic,videoWebUrl,
				new FavouriteVedioManager.FavorListener() {

					@Override
					public void callback(int FAV_RESULT_CODE, Object obj) {
						// Result codes other than the two local ones post nothing, so the listener
						// is not called.
						switch (FAV_RESULT_CODE) {
						case FavouriteVedioManager.FAV_RESULT_CODE_FAV_LOCAL_SUCCESS:
							handler.obtainMessage(Constants.FAVOURITE_SUCCESS,
									obj).sendToTarget();
							break;
						case FavouriteVedioManager.FAV_RESULT_CODE_FAV_FAILURE_LOCAL:
							handler.obtainMessage(Constants.FAVOURITE_FAIL, obj)
									.sendToTarget();
							break;
						}
					}
				});
	}

	public void cacelfav(String NEWVID, FavorService.NetListener netListener) {
		this.netListener=netListener;
		FavouriteVedioManager.getInstance().deleteFavrite(null, NEWVID,
				new FavouriteVideoListnener() {

					@Override
					public void callback(String VIDEOID, int FAV_RESULT_CODE) {
						switch (FAV_RESULT_CODE) {
						case FavouriteVedioManager.DEL_RESULT_CODE_DEL_LOCAL_SUCCESS:
							// Delete results carry no object, so the SimpleMsgResult's object is
							// left unset.
							handler.obtainMessage(Constants.FAVOURITE_SUCCESS)
									.sendToTarget();
							break;
						case FavouriteVedioManager.DEL_RESULT_CODE_DEL_FAILURE_LOCAL:
							handler.obtainMessage(Constants.FAVOURITE_FAIL)
									.sendToTarget();
							break;
						}
					}
				});
	}

	public void distory() {
		handler=null;
		netListener=null;
	}

	public static interface NetListener {

		public void callback(SimpleMsgResult result);

	}

}
