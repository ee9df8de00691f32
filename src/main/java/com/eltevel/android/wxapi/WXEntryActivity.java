/*
 * Takes share details from the launching intent's extras, builds a WeChat SDK message for either a
 * chat session or the timeline, sends it, and then closes the screen. onCreate chooses a channel
 * from the "shareType" extra and a content layout from the "mShareType" extra, and composes the
 * title and description text. Each share method then starts a worker thread that loads or decodes
 * a thumbnail, shrinks it with compressBitmapArray and calls sendReq on the shared static IWXAPI.
 * The loading indicator and the closing step go through mLoadingHandler messages 1 (show), 0
 * (dismiss) and FINISH. The SDK's reply reaches onResp through handleIntent, and onResp shows a
 * result tip and finishes.
 */
package com.eltevel.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;

import com.baseproject.image.ImageLoaderManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.eltevel.android.R;
import com.eltevel.android.Youku;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.widget.YoukuLoading;

import java.io.ByteArrayOutputStream;
import java.util.Random;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Holds the launching intent's extras as read in onCreate; the mShareType 2 branches read
     * "picUrl" from it again later.
     */
    private Bundle newBundle;
    /**
     * Static, so every instance and the static helpers share one SDK handle, which getAPIInstance
     * creates.
     */
    private static IWXAPI api;
    /**
     * 缩略图数据最大为32k
     */
    private static final long MAX_SIZE = 32 * 1024;

    /**
     * What value for the handler message that closes the activity; it is kept apart from 0
     * (dismiss) and 1 (show).
     */
    private static final int FINISH = 7;

    private String mEachTitle;
    private String mPlayCount;
    private String mCid;
    /**
     * Decides the media object in the share methods: 6 sends a video object, and any other value
     * sends a web page object.
     */
    private int mShareType;

    /**
     * 是否是弹幕视频
     */
    private boolean isDanmu;

    /**
     * Seven captions; getSinceShareRandom picks one for the mShareType 1 shares.
     */
    private String[] SINCE_SHARE_LIST = new String[]{"来到土豆自频道，我整个人都duang了", "土豆自频道，时尚时尚最时尚", "来或是不来，土豆自频道就在这里，等着你", "妈妈说，多多土豆订阅自频道有助于成绩提升哦", "自从订阅土豆自频道，一口气上七楼都不费劲", "有一个传说，颜值高的人都订阅了土豆自频道", "当有人告诉我，他没有订阅土豆自频道的时候，我的内心几乎是崩溃的"};

    /**
     * 打开微信客户端
     */
    public static void startWX() {
        // Goes through getAPIInstance, so this works before any activity has been created; it only
        // reassigns the same shared instance.
        api = getAPIInstance();
        api.openWXApp();
    }

    public static boolean isWXInstalled() {
        api = getAPIInstance();
        return api.isWXAppInstalled();
    }

    /**
     * Lazy creation under the class lock, so concurrent callers see only one instance, and
     * registerApp runs once, right after creation.
     */
    private static IWXAPI getAPIInstance() {
        synchronized (WXEntryActivity.class) {
            if (api == null) {
                api = WXAPIFactory.createWXAPI(Youku.context, "YOUR_WX_APP_ID", false);
                api.registerApp("YOUR_WX_APP_ID");
            }
            return api;
        }
    }

    /**
     * 每次JPEG压缩时质量递减的步长
     */
    private static int compressStep = 10;
    private boolean isActive = false;

    /**
     * Chooses the quality drop for the next JPEG pass from the current size. Example: 50000 bytes
     * is 17232 over MAX_SIZE, which is more than 10240, so the step is 10; 40000 bytes is 7232
     * over, so the step is 5.
     */
    private static void setDep(double length) {
        if (length - MAX_SIZE > 10240) {
            compressStep = 10;
        } else {
            compressStep = 5;
        }
    }

    /**
     * Encodes the thumbnail as full-quality PNG first and returns it unchanged if it is at most
     * MAX_SIZE (32768 bytes). Otherwise it re-encodes as JPEG, starting at quality 100 and
     * lowering it on each pass until a pass fits or quality reaches 0. The result is then JPEG
     * bytes, not PNG.
     */
    private static byte[] compressBitmapArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] bitmapArray = stream.toByteArray();
        double original = bitmapArray.length;
        Logger.d("TAG_TUDOU", "raw len==" + original);
        if (original > MAX_SIZE) {
            int option = 100;
            double last = original;
            // Example: a 60000-byte PNG gives step 10 and quality 90; if that pass is 40000 bytes,
            // the step becomes 5 and quality 85, and the loop stops at the first pass of 32768
            // bytes or less.
            while (last > MAX_SIZE && option > 0) {
                setDep(last);
                // Math.max keeps the quality from going below 0, and the option > 0 test then ends
                // the loop.
                option = Math.max(0, option - compressStep);
                // Without the reset, each pass would append to the earlier bytes, and the measured
                // length would keep growing.
                stream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, option, stream);
                last = stream.toByteArray().length;
                Logger.d("TAG_TUDOU", "last len==" + last + "===option==" + option);
            }
            // The stream now holds the last JPEG pass: the first one at or under MAX_SIZE, or
            // the quality 0 pass if none fits.
            bitmapArray = stream.toByteArray();
        }
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmapArray;
    }

    /**
     * Tags the request with a prefix followed by the current time in milliseconds, such as "video"
     * plus the millis; a null type gives the millis alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Logger.d("TAG_TUDOU", "WXEntryActivity====onCreate");
        api = getAPIInstance();
        // Sends any SDK callback carried by the launching intent to onReq or onResp on this
        // activity.
        api.handleIntent(getIntent(), this);
        // Expects the intent to carry extras; every value below is read from this bundle.
        newBundle = getIntent().getExtras();
        final String title = newBundle.getString("title");
        final String targetUrl = newBundle.getString("targetUrl");
        final String imageUrl = newBundle.getString("imageUrl");
        final String summary = newBundle.getString("summary");
        mShareType = newBundle.getInt("mShareType");
        final String shareChannel = newBundle.getString("shareType");
        final String shortDes = newBundle.getString("shortDes");
        final String imgUrl = newBundle.getString("imgUrl");
        final boolean isUgc = newBundle.getBoolean("isUGC");
        mCid = newBundle.getString("cid");
        mEachTitle = newBundle.getString("eachTitle");
        mPlayCount = newBundle.getString("playCount");
        isDanmu = newBundle.getBoolean("isDanmu");
        Logger.d("TAG_TUDOU", "shortDes===" + shortDes + "===eachTitle==" + mEachTitle);
        // "WX" sends to a chat session with a separate description; "WXF" sends to the timeline,
        // where all the text goes into the title.
        if ("WX".equals(shareChannel)) {
            if (mShareType == 6) {
                String content;
                String newTitle = "【高清】" + title;
                // For cid "22", the short description takes the place of the episode title and so
                // becomes the description.
                if ("22".equals(mCid)) {
                    mEachTitle = shortDes;
                }
                // Description priority: the danmu line first, then the episode title when it is
                // set and not UGC, then the play-count line when Util.isNumeric reports false for
                // a non-empty count, and otherwise the plain line.
                if (isDanmu) {
                    content = "中国弹幕哪家强？来土豆，找槽场！";
                } else {
                    if (!TextUtils.isEmpty(mEachTitle) && !isUgc) {
                        content = mEachTitle;
                    } else {
                        if (!TextUtils.isEmpty(mPlayCount) && !Util.isNumeric(mPlayCount)) {
                            content = mPlayCount + "小伙伴正在看";
                        } else {
                            content = "小伙伴们正在看";
                        }
                    }
                }
                // share2Session returns true once its thread starts, so send failures are reported
                // from inside the thread.
                if (!share2Session(newTitle, targetUrl, imageUrl, content, mShareType)) {
                    Util.showTips("分享失败");
                }
            } else if (mShareType == 1) {
                if (!share2Session("【高清】" + title, targetUrl, imgUrl, getSinceShareRandom(), mShareType)) {
                    Util.showTips("分享失败");
                }
            } else if (mShareType == 2) {
                if (!share2Session(title, targetUrl, newBundle.getString("picUrl"), summary, mShareType)) {
                    Util.showTips("分享失败");
                }
            } else if (mShareType == 3) {
                if (!share2Session(title, targetUrl, imageUrl, summary, mShareType)) {
                    Util.showTips("分享失败");
                }
            }
            // Closes the activity 500 ms later whatever the outcome.
            mLoadingHandler.sendEmptyMessageDelayed(FINISH, 500);
        } else if ("WXF".equals(shareChannel)) {
            // For timeline video shares, the description text is built around the title, because
            // share2Timeline takes no separate description.
            if (mShareType == 6) {
                String content;
                if (isDanmu) {
                    content = "【土豆】" + title + " 中国弹幕哪家强？来土豆，找槽场！";
                } else {
                    if (!TextUtils.isEmpty(mPlayCount) && !Util.isNumeric(mPlayCount)) {
                        content = mPlayCount + "小伙伴正在看「" + title + "」";
                    } else {
                        content = "小伙伴们正在看「" + title + "」";
                    }
                    // Turning a null title into "" stops the concatenations below from appending
                    // the text "null".
                    if (TextUtils.isEmpty(mEachTitle)) {
                        mEachTitle = "";
                    }
                    // The episode title is appended only when cid is "30" or "9", and never for
                    // cid "22" or UGC content.
                    if (!("22".equals(mCid) || isUgc)) {
                        if ("30".equals(mCid)) {
                            content = content + mEachTitle;
                        } else if (!"31".equals(mCid) && "9".equals(mCid)) {
                            content = content + mEachTitle;
                        }
                    }
                }
                if (!share2Timeline(content, targetUrl, imageUrl, mShareType)) {
                    Util.showTips("分享失败");
                }
            } else if (mShareType == 1) {
                // Prefixes the title and appends a random caption from SINCE_SHARE_LIST, all in
                // one timeline title.
                if (!share2Timeline("【土豆自频道】" + title + " " + getSinceShareRandom(), targetUrl, imgUrl, mShareType)) {
                    Util.showTips("分享失败");
                }
            } else if (mShareType == 2) {
                if (!share2Timeline(title, targetUrl, newBundle.getString("picUrl"), mShareType)) {
                    Util.showTips("分享失败");
                }
            } else if (mShareType == 3) {
                if (!share2Timeline(title, targetUrl, imageUrl, mShareType)) {
                    Util.showTips("分享失败");
                }
            }
            mLoadingHandler.sendEmptyMessageDelayed(FINISH, 500);
        } else if ("WX_IMG".equals(shareChannel) || "WXF_IMG".equals(shareChannel)) {
            String path = newBundle.getString("imagePath");
            if (!shareLocalImage(path, shareChannel)) {
                Util.showTips("分享失败");
            }
            mLoadingHandler.sendEmptyMessageDelayed(FINISH, 500);
        } else if ("WX_SHORT".equals(shareChannel) || "WXF_SHORT".equals(shareChannel)) {
            String localPath = newBundle.getString("imagePath");
            // The "imagePath" extra is passed as the thumbnail address, which shareShortVideo
            // loads through ImageLoaderManager.
            if (!shareShortVideo(title, summary, targetUrl, localPath, shareChannel)) {
                Util.showTips("分享失败");
            }
            mLoadingHandler.sendEmptyMessageDelayed(FINISH, 500);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see this delivery, and
        // handleIntent then sends its SDK reply to onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.d("TAG_TUDOU", "resp.errCode====" + resp.errCode);
        // Starts from the error text, so ERR_UNSUPPORT and any unlisted code show the generic
        // failure tip.
        int code = R.string.wx_share_error;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                code = R.string.wx_share_sucess;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                code = R.string.wx_share_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                code = R.string.wx_share_deinied;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                break;
            default:
                break;
        }
        // With no connection, the loading-failed tip replaces whatever result the code mapped to.
        if (Util.hasInternet()) {
            Util.showTips(code);
        } else {
            Util.showTips(R.string.loading_failed);
        }
        // Sent without delay, so the activity closes as soon as the reply is handled, whatever the
        // result.
        mLoadingHandler.sendEmptyMessage(FINISH);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isActive is true only between onStart and onStop; handler message 1 checks it so the
        // loading dialog is not shown on a stopped screen.
        isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    private String getSinceShareRandom() {
        Random random = new Random();
        // nextInt over the array length gives an index from 0 to 6, so every caption can be
        // picked.
        int index = random.nextInt(SINCE_SHARE_LIST.length);
        return SINCE_SHARE_LIST[index];
    }

    private String getSinceWXContent(String shortDes) {
        return TextUtils.isEmpty(shortDes) ? "感兴趣就订阅，自动推送更新哦" : shortDes;
    }

    /**
     * Built as a field, so it binds to the looper of the thread that creates the activity; the
     * worker threads post to it instead of touching the dialog directly.
     */
    private Handler mLoadingHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    YoukuLoading.dismiss();
                    break;
                case 1:
                    if (!isActive) {
                        return;
                    }
                    YoukuLoading.show(WXEntryActivity.this);
                    break;
                case FINISH:
                    YoukuLoading.dismiss();
                    WXEntryActivity.this.finish();
                    break;
                default:
                    break;
            }
            // Every message falls through to the base handler after the switch, including message
            // 1 when it returns early.
            super.handleMessage(msg);
        }
    };

    /**
     * 分享到微信会话
     *
     * @param title     视频标题
     * @param videoUrl  视频或网页链接
     * @param picUrl    缩略图地址
     * @param content   描述内容
     * @param shareType 分享类型
     * @return 是否成功
     */
    public boolean share2Session(final String title, final String videoUrl, final String picUrl, final String content, final int shareType) {
        // Shows the loading dialog before the thread starts, because loadImageSync blocks until
        // the thumbnail is fetched.
        mLoadingHandler.sendEmptyMessage(1);
        new Thread() {

            @Override
            public void run() {
                WXMediaMessage msg = new WXMediaMessage();
                if (shareType == 6) {
                    WXVideoObject wxvideo = new WXVideoObject();
                    wxvideo.videoUrl = videoUrl;
                    msg.mediaObject = wxvideo;
                } else {
                    WXWebpageObject wx = new WXWebpageObject();
                    wx.webpageUrl = videoUrl;
                    msg.mediaObject = wx;
                }

                msg.title = title;
                msg.description = content;
                // Without a usable bitmap, the thread returns before sendReq, and the dialog stays
                // until the FINISH message from onCreate dismisses it.
                Bitmap bitmap = ImageLoaderManager.getInstance().loadImageSync(picUrl);
                if (bitmap == null || bitmap.isRecycled()) {
                    Util.showTips("图片获取失败，请重新分享");
                    return;
                }
                // thumbData holds MAX_SIZE bytes or fewer, unless even JPEG quality 0 is larger.
                msg.thumbData = compressBitmapArray(bitmap);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                if (shareType == 6) {
                    req.transaction = buildTransaction("video");
                } else {
                    req.transaction = buildTransaction("img");
                }
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                // Dismisses the loading dialog before sending, so it closes whether or not sendReq
                // succeeds.
                mLoadingHandler.sendEmptyMessage(0);
                if (!api.sendReq(req)) {
                    Util.showTips("分享失败");
                }
            }
        }.start();
        // Returns right away, before the thumbnail or the send result is known.
        return true;
    }

    /**
     * 分享到微信朋友圈
     *
     * @param title     标题
     * @param videoUrl  视频或网页链接
     * @param picUrl    缩略图地址
     * @param shareType 分享类型
     * @return 是否完成
     */
    public boolean share2Timeline(final String title, final String videoUrl, final String picUrl, final int shareType) {
        mLoadingHandler.sendEmptyMessage(1);
        new Thread() {

            @Override
            public void run() {
                WXMediaMessage msg = new WXMediaMessage();
                if (shareType == 6) {
                    WXVideoObject wx = new WXVideoObject();
                    wx.videoUrl = videoUrl;
                    msg.mediaObject = wx;
                } else {
                    WXWebpageObject wx = new WXWebpageObject();
                    wx.webpageUrl = videoUrl;
                    msg.mediaObject = wx;
                }
                msg.title = title;
                Bitmap bitmap = ImageLoaderManager.getInstance().loadImageSync(picUrl);
                if (bitmap == null || bitmap.isRecycled()) {
                    Util.showTips("图片获取失败，请重新分享");
                    return;
                }
                msg.thumbData = compressBitmapArray(bitmap);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                if (shareType == 6) {
                    req.transaction = buildTransaction("video");
                } else {
                    req.transaction = buildTransaction("img");
                }
                req.message = msg;
                // Same steps as share2Session, except that no description is set and the timeline
                // is the target.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                mLoadingHandler.sendEmptyMessage(0);
                if (!api.sendReq(req)) {
                    Util.showTips("分享失败");
                }
            }
        }.start();
        return true;
    }

    public boolean shareLocalImage(final String imagePath, final String type) {
        mLoadingHandler.sendEmptyMessage(1);
        new Thread() {
            @Override
            public void run() {
                // 使用文件路径 imgObj.setImagePath(imagePath)
                WXMediaMessage msg = new WXMediaMessage();
                WXImageObject imgObj = new WXImageObject();
                imgObj.setImagePath(imagePath);
                msg.mediaObject = imgObj;
                // Only session shares get a thumbnail; timeline image shares send just the file
                // path.
                if ("WX_IMG".equals(type)) {
                    Bitmap bmp = BitmapFactory.decodeFile(imagePath);
                    if (bmp == null || bmp.isRecycled()) {
                        Util.showTips("图片获取失败，请重新分享");
                        return;
                    }
                    msg.thumbData = compressBitmapArray(bmp);
                    // The compressed bytes are already copied into thumbData, so the decoded
                    // bitmap can be freed right away.
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;

                if ("WX_IMG".equals(type)) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                mLoadingHandler.sendEmptyMessage(0);
                if (!api.sendReq(req)) {
                    Util.showTips("分享失败");
                }
            }
        }.start();
        return true;
    }

    public boolean shareShortVideo(final String title, final String content, final String videoUrl, final String imgUrl, final String shareType) {
        mLoadingHandler.sendEmptyMessage(1);
        new Thread() {
            @Override
            public void run() {
                WXMediaMessage msg = new WXMediaMessage();
                WXVideoObject videoObject = new WXVideoObject();
                videoObject.videoUrl = videoUrl;
                msg.mediaObject = videoObject;
                msg.title = title;
                msg.description = content;
                Bitmap bmp = ImageLoaderManager.getInstance().loadImageSync(imgUrl);
                if (bmp == null || bmp.isRecycled()) {
                    Util.showTips("出错啦，请重新录制分享 ");
                    return;
                }
                msg.thumbData = compressBitmapArray(bmp);
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("video");
                req.message = msg;
                if ("WX_SHORT".equals(shareType)) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                // Unlike the other share methods, the loading dialog is dismissed here only after
                // sendReq returns.
                boolean sendResult = api.sendReq(req);
                mLoadingHandler.sendEmptyMessage(0);
                if (!sendResult) {
                    Util.showTips("分享失败");
                }
            }
        }.start();
        return true;
    }

}
