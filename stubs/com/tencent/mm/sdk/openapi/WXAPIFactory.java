/*
 * Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory). WeChat counts
 * as installed when the package manager knows com.tencent.mm. A message can't be sent here; the
 * share is reported as cancelled (ERR_USER_CANCEL) the way WeChat reports it: it starts the app's
 * <package>.wxapi.WXEntryActivity with the response, which handleIntent hands to onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    private static final String RESP_ERRCODE = "_wxapi_baseresp_errcode";
    private static final String RESP_TRANSACTION = "_wxapi_baseresp_transaction";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        return new IWXAPI() {
            public boolean registerApp(String appId) {
                return true;
            }

            public boolean isWXAppInstalled() {
                try {
                    app.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public boolean openWXApp() {
                Intent intent = app.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                if (intent == null) {
                    return false;
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);
                return true;
            }

            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                Log.d("WXAPI", "send " + req.transaction);
                Intent back = new Intent();
                back.setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity");
                back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                back.putExtra(RESP_ERRCODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                back.putExtra(RESP_TRANSACTION, req.transaction);
                app.startActivity(back);
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(RESP_ERRCODE)) {
                    return false;
                }
                SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                resp.errCode = intent.getIntExtra(RESP_ERRCODE, -1);
                resp.transaction = intent.getStringExtra(RESP_TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
