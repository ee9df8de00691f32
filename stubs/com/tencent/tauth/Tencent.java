/*
 * Stand-in for the QQ SDK (com.tencent.tauth.Tencent). A share to QQ or Qzone can't be sent here:
 * it is reported to the listener as cancelled, on the main thread as the SDK does. QQ sign-in can't
 * be had here: login reports an error, so no one is signed in.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Tencent {
    public static final int ERROR_NOT_SIGNED_IN = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        mainHandler.post(new Runnable() {
            public void run() {
                listener.onError(new UiError(ERROR_NOT_SIGNED_IN, "not signed in to QQ", "QQ sign-in is not available"));
            }
        });
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        shared("QQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        shared("Qzone", params, listener);
    }

    private void shared(String target, Bundle params, final IUiListener listener) {
        Log.d("Tencent", "share to " + target + ": " + params.getString("title") + " " + params.getString("targetUrl"));
        mainHandler.post(new Runnable() {
            public void run() {
                listener.onCancel();
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
