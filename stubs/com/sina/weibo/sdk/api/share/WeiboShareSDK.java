/*
 * Stand-in for the Weibo SDK's share entry point (com.sina.weibo.sdk.api.share.WeiboShareSDK).
 * The post can't be sent here; the share is reported as cancelled (code 1) the way the Weibo app
 * reports it: the result comes back to the sending activity in an intent that handleWeiboResponse reads.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {
    static final String RESP_ERRCODE = "_weibo_resp_errcode";
    static final String RESP_ERRSTR = "_weibo_resp_errstr";
    static final String RESP_TRANSACTION = "_weibo_transaction";

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            public boolean registerApp() {
                return true;
            }

            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(RESP_ERRCODE) || handler == null) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(RESP_ERRCODE, 2);
                response.errMsg = intent.getStringExtra(RESP_ERRSTR);
                response.transaction = intent.getStringExtra(RESP_TRANSACTION);
                handler.onResponse(response);
                return true;
            }

            public boolean sendRequest(final Activity activity, SendMultiMessageToWeiboRequest request,
                    AuthInfo authInfo, String token, WeiboAuthListener listener) {
                Log.d("WeiboShareSDK", "share: " + request.multiMessage.textObject.text);
                final Intent result = new Intent();
                result.putExtra(RESP_ERRCODE, 1);
                result.putExtra(RESP_ERRSTR, "cancelled");
                result.putExtra(RESP_TRANSACTION, request.transaction);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (activity instanceof IWeiboHandler.Response) {
                            handleWeiboResponse(result, (IWeiboHandler.Response) activity);
                        }
                    }
                });
                return true;
            }
        };
    }
}
