package lfsdk;

import android.app.Activity;
import android.content.Context;

import com.corncop.pegasus.WaitingProgressDialog;
import com.youku.LaifengSDKApplication;

/**
 * How the app opens the live-room module: it enters a room with the user's sign-in cookie, once at
 * a time, and starts the module on first use.
 */
public class LFSdkManager {

	/** What the host app does for the live room: share a room. */
	public interface LFSdkCallback {
		void Share(Activity activity, String title, String content, String imageUrl, String url);
	}

	/** True from the start of entering a room until the room shows or the entering fails. */
	public static boolean mHasEntered = false;

	/** Set by the host app to offer sharing in the room; none: the room's share button does nothing. */
	public static LFSdkCallback mCB = null;

	/** Opens room roomId; cookie is the user's sign-in ("yktk=..." or empty), extend the CPS id. */
	public static void enterLaifengRoom(final Context context, final String roomId, final String cookie, final String extend) {
		if (mHasEntered) {
			return;
		}
		mHasEntered = true;
		WaitingProgressDialog.show(context);
		final LaifengSDKApplication sdk = LaifengSDKApplication.init(context);
		sdk.whenReady(new Runnable() {
			@Override
			public void run() {
				sdk.getEnterRoomApi().EnterLiveRoom(roomId, cookie, context, extend);
			}
		});
	}

	/** The tail that the module's web pages get: the signed-in user's id. */
	public static String getH5Tail(String userId) {
		return userId == null || userId.length() == 0 ? "" : "?uid=" + userId;
	}
}
