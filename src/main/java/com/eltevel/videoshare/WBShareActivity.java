/*
 * Activity that shares text to Weibo, optionally with a webpage object or a local image, and then
 * closes itself. onCreate reads the share type and payload from the intent extras and builds the
 * text, for image shares through getShareImgContent. It then calls sendMultiMessage, which wraps
 * the text in a SendMultiMessageToWeiboRequest and sends it with the stored access token. When the
 * launch intent carries the response key, or onNewIntent fires, the result is routed to
 * onResponse, which shows a tip and finishes. Finishing goes through mFinishHandler, and onDestroy
 * clears mExist so a late FINISH message is ignored.
 */
package com.eltevel.videoshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.eltevel.android.R;
import com.eltevel.android.Youku;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DeviceInfo;
import com.youku.vo.PhotoCut;

public class WBShareActivity extends Activity implements IWeiboHandler.Response {
    /**
     * Extra key whose presence in the launch intent marks it as a result coming back from Weibo
     * rather than a new share request.
     */
    private static final String BACK_KEY = "_weibo_resp_errstr";
    /**
     * Compared exactly against DeviceInfo.MODEL by isBlackMobile; the plus signs are part of the
     * compared value.
     */
    private static final String BLACK_MOBILE = "MI+NOTE+LTE";
    private static final int FINISH = 1;
    public static final String ShareContent = "shareContent";
    /**
     * Static, so every instance of this activity shares one API object, created lazily by
     * createWeiboShareAPI.
     */
    private static IWeiboShareAPI mWeiboShareAPI;
    private Bundle mBundle;
    /**
     * True from onCreate until onDestroy; the handler checks it before finishing.
     */
    private boolean mExist = false;
    private Handler mFinishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message queued before onDestroy is still delivered even though the handler field
            // is nulled, so only this flag stops finish() from being called on a destroyed
            // activity.
            if (msg.what == FINISH && WBShareActivity.this.mExist) {
                WBShareActivity.this.finish();
            }
            super.handleMessage(msg);
        }
    };
    private String mImgPath;
    private String mImgUrl;
    private int mShareType;
    private String mTxtContent;

    /**
     * Only the first call creates the API with its context; later calls return the same instance
     * and ignore their argument.
     */
    public static IWeiboShareAPI createWeiboShareAPI(Context context) {
        if (mWeiboShareAPI == null) {
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        }
        return mWeiboShareAPI;
    }

    /**
     * Builds the image share text as tag + content + url + "(" + download label + fixed app link +
     * "）". If any object in the Youku.mInitial chain is null, built-in defaults are used
     * throughout.
     */
    private String getShareImgContent(String url) {
        String contentText;
        StringBuilder sb = new StringBuilder();
        if (Youku.mInitial == null || Youku.mInitial.share_document == null || Youku.mInitial.share_document.entrance == null || Youku.mInitial.share_document.entrance.photo_cut == null) {
            sb.append("［示例］").append("我发现了一张精彩的视频截图，快来看看吧").append(url);
            sb.append("(").append("下载示例app:").append("http://mobile.app.example）");
        } else {
            PhotoCut photoCut = Youku.mInitial.share_document.entrance.photo_cut;
            String content = photoCut.getContent();
            String download = photoCut.getDownload();
            String front_tag = photoCut.getFrontTag();
            // Each empty field falls back on its own, so content "X" with an empty tag gives
            // "［示例］X" followed by the url.
            if (TextUtils.isEmpty(content)) {
                contentText = "我发现了一张精彩的视频截图，快来看看吧";
            } else {
                contentText = content;
            }
            if (TextUtils.isEmpty(download)) {
                download = "下载示例app:";
            }
            if (TextUtils.isEmpty(front_tag)) {
                front_tag = "［示例］";
            }
            sb.append(front_tag).append(contentText).append(url);
            sb.append("(").append(download).append("http://mobile.app.example）");
        }
        return sb.toString();
    }

    public static boolean isBlackMobile() {
        return BLACK_MOBILE.equals(DeviceInfo.MODEL);
    }

    /**
     * A delay of zero or less posts the message at once; after onDestroy has nulled the handler,
     * the call does nothing.
     */
    private void sendMessage(int what, long delay) {
        if (this.mFinishHandler == null) {
            return;
        }
        if (delay > 0) {
            this.mFinishHandler.sendEmptyMessageDelayed(what, delay);
        } else {
            this.mFinishHandler.sendEmptyMessage(what);
        }
    }

    /**
     * The text object is always attached. Type 3 adds a WebpageObject whose actionUrl is img_url,
     * type 4 adds an ImageObject from the local path, and every other type sends text alone.
     */
    private void sendMultiMessage(String txt_content, String img_url, String img_path, int mShareType) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = txt_content;
        weiboMessage.textObject = textObject;
        switch (mShareType) {
            case 3:
                WebpageObject mediaObject = new WebpageObject();
                mediaObject.identify = Youku.GUID;
                mediaObject.actionUrl = img_url;
                weiboMessage.mediaObject = mediaObject;
                break;
            case 4:
                ImageObject imageObject = new ImageObject();
                imageObject.imagePath = img_path;
                weiboMessage.imageObject = imageObject;
                break;
            default:
                break;
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds, as a string, serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken();
        // When no token is stored, an empty string is passed to the SDK.
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        // On exception or cancel the activity finishes at once. On completion only the token is
        // saved, and closing is left to the delayed FINISH message or onResponse.
        mWeiboShareAPI.sendRequest(this, request, SinaShare.getInstance().getAuthInfo(), token, new WeiboAuthListener() {
            @Override
            public void onWeiboException(WeiboException arg0) {
                Logger.d("TAG_APP", "分享授权异常==" + arg0.getMessage());
                WBShareActivity.this.finish();
            }

            @Override
            public void onComplete(Bundle bundle) {
                // The new token is persisted so the next share can read it through
                // readAccessToken.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(newToken);
                Logger.d("TAG_APP", "分享授权成功");
            }

            @Override
            public void onCancel() {
                Logger.d("TAG_APP", "分享授权取消");
                WBShareActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.mExist = true;
        // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before any content is set.
        requestWindowFeature(1);
        createWeiboShareAPI(this);
        // The app is registered with the SDK before any request is sent or response is handled.
        mWeiboShareAPI.registerApp();
        // Requires the launching intent to carry extras. A missing mShareType reads as 0 and falls
        // through to the plain-text branch.
        this.mBundle = getIntent().getExtras();
        this.mShareType = this.mBundle.getInt("mShareType");
        String backKey = this.mBundle.getString(BACK_KEY);
        Logger.d("TAG_APP", "WB=====onCreate==" + this.mShareType + "=saveInstance=" + arg0 + "=Bundle=" + this.mBundle.toString() + "=backTag=" + backKey);
        // A result intent is handled and the method returns before sending, so FINISH is not
        // scheduled here; onResponse finishes instead.
        if (!TextUtils.isEmpty(backKey)) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
            return;
        }
        if (this.mShareType == 3) {
            String title = this.mBundle.getString("title");
            String targetUrl = this.mBundle.getString("targetUrl");
            // String.valueOf turns a missing title into "null"; title "Clip" with targetUrl "u"
            // gives "Clip  u".
            this.mTxtContent = String.valueOf(title) + "  " + targetUrl;
            this.mImgUrl = this.mBundle.getString("imageUrl");
            sendMultiMessage(this.mTxtContent, this.mImgUrl, null, this.mShareType);
        } else if (this.mShareType == 4) {
            String mVideoPath = this.mBundle.getString("videoPath");
            this.mImgPath = this.mBundle.getString("imgPath");
            // The text embeds the video path, and the image goes separately by file path.
            this.mTxtContent = getShareImgContent(mVideoPath);
            sendMultiMessage(this.mTxtContent, null, this.mImgPath, this.mShareType);
        } else if (this.mShareType == 5) {
            String title2 = this.mBundle.getString("title");
            String videoPath = this.mBundle.getString("videoPath");
            this.mTxtContent = ShareUtil.getShortVideoContent(title2, videoPath);
            sendMultiMessage(this.mTxtContent, null, null, this.mShareType);
        } else {
            this.mTxtContent = this.mBundle.getString(ShareContent);
            sendMultiMessage(this.mTxtContent, null, null, this.mShareType);
        }
        // The activity finishes 500 ms after sending, whatever the SDK reports.
        sendMessage(FINISH, 500);
    }

    @Override
    protected void onDestroy() {
        this.mExist = false;
        // Makes sendMessage a no-op for any later caller.
        this.mFinishHandler = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.d("TAG_APP", "WB=====onNewIntent");
        super.onNewIntent(intent);
        // Results delivered while the activity is still alive arrive here rather than through
        // onCreate.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        Logger.d("TAG_APP", "WB=====onResponse=" + baseResp.errMsg);
        // Codes 0, 1 and 2 show the success, cancel and error tips. Any other code shows no tip
        // but still finishes.
        switch (baseResp.errCode) {
            case 0:
                Util.showTips(R.string.tips_thirdpart_share_success);
                break;
            case 1:
                Util.showTips(R.string.tips_thirdpart_share_fail_cancel);
                break;
            case 2:
                Util.showTips(R.string.tips_thirdpart_share_fail_error);
                break;
        }
        sendMessage(FINISH, 0);
    }
}
