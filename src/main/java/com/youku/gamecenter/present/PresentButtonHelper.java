/*
 * Handles taps on a gift button through one shared helper: handleClickAction stores the present,
 * source and package name, drops taps that come within 500 ms of the last accepted one, and then
 * acts on the present's status. A claimable present whose game is installed or updatable is
 * switched to STATUS_ING, listeners are told, and a code request is sent. Otherwise a dialog
 * offers to install or download the game, or the time-window dialog or check screen is shown. The
 * response callbacks update the present's status, code and progress, store the code, send a
 * statistics hit and notify listeners again.
 */
package com.youku.gamecenter.present;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.youku.gamecenter.GameCenterModel;
import com.youku.gamecenter.GamePresentActivity;
import com.youku.gamecenter.R;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.GameInfoStatus;
import com.youku.gamecenter.providers.GameCenterProviderHelper;
import com.youku.gamecenter.services.GetPresentCodeOrCountService;
import com.youku.gamecenter.services.GetResponseService;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.statistics.GameStatisticsTask;
import com.youku.gamecenter.statistics.GameTrack;
import com.youku.gamecenter.util.AppClickActionUtils;
import com.youku.gamecenter.util.ClickActionUtils;
import com.youku.gamecenter.widgets.PresentGetDialog;
import com.youku.gamecenter.widgets.SimplePromptDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包按钮的辅助帮助类
 */
public class PresentButtonHelper {
    /**
     * One instance serves every caller, so the fields below hold the state of the latest accepted
     * tap and are overwritten by the next one.
     */
    private static PresentButtonHelper sSingleton;

    private String mSource;
    private GameInfo mGameInfo;
    private long mClickTime = 0L; // 点击时间,为了防止快速点击

    private String mPackageName; // 这个是用来复制激活码的

    /**
     * Present of the latest accepted tap; startDownloadGame reads it, and each response listener
     * copies it when it is created.
     */
    private PresentInfo mPresentInfo;

    public interface onPresentStatusChangedListener {
        void onPresentButtonClick(PresentInfo presentInfo);
    }

    /**
     * notifyListenerDataChanged calls these in the order they were registered.
     */
    private List<onPresentStatusChangedListener> mListeners = new ArrayList<onPresentStatusChangedListener>(3);

    /**
     * A listener that is already registered (by equals) is not added again, so it is never called
     * twice for one change.
     */
    public void addOnPresentStatusChangedListener(onPresentStatusChangedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnPresentStatusChangedListener(onPresentStatusChangedListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Sends the given present itself, never a snapshot, so listeners see whatever status was set
     * just before.
     */
    private void notifyListenerDataChanged(PresentInfo presentInfo) {
        for (onPresentStatusChangedListener li : mListeners) {
            li.onPresentButtonClick(presentInfo);
        }
    }

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls still get the
     * same object.
     */
    public static PresentButtonHelper getInstance() {
        synchronized (PresentButtonHelper.class) {
            if (sSingleton == null) {
                sSingleton = new PresentButtonHelper();
            }
            return sSingleton;
        }
    }

    /**
     * API接口报错时,这个函数起到转化作用
     * <p>
     * 把错误码转化为礼包状态，用于更新操作按钮
     * 
     * @param failed_info
     * @return 转化后的礼包状态
     */
    public PresentStatus switchFailedToPresnetStatus(GetResponseService.FailedInfo failed_info) {
        PresentStatus status;
        // Maps server error codes: "-1" means the present was already claimed (STATUS_CHECK), "-3"
        // means no codes are left (STATUS_NULL), and any other code becomes STATUS_GET so the
        // button can be pressed again. errorCode must not be null, since equals is called on it.
        if (failed_info.errorCode.equals("-1")) {
            status = PresentStatus.STATUS_CHECK;
        } else if (failed_info.errorCode.equals("-3")) { // 服务器端没有更多激活码了，即被领取完了
            status = PresentStatus.STATUS_NULL;
        } else {
            status = PresentStatus.STATUS_GET;
        }

        return status;

    }

    /**
     * 处理点击事件,点击 领取，检查等按钮执行相对应的函数</br> 1) 提供了mPackageName变量，检查按钮显示激活码，需要复制</br>
     * <p> 注意: </p> 只处理领取、领取时间无效、检查三种状态,其他状态不响应
     * 
     * @param presentInfo
     * @param context
     * @param source
     *            礼包跳转来源:详情页0,其他1
     * @param packageName
     *            游戏包名
     */
    public void handleClickAction(PresentInfo presentInfo, Context context, String source, String packageName) {
        // The time guard runs before the status is checked, so any accepted tap starts a new 500
        // ms window, even one on a status that is then ignored.
        if (handleRepeatClick()) {
            return;
        }

        mPresentInfo = presentInfo;
        this.mSource = source;
        this.mPackageName = packageName;

        // Only these three statuses lead anywhere; STATUS_NULL, STATUS_OVERDUE and STATUS_ING fall
        // through with no effect.
        if (mPresentInfo.status == PresentStatus.STATUS_GET) { // 领取
            handlePresentStatusGet(context, mPresentInfo);
        } else if (mPresentInfo.status == PresentStatus.STATUS_GET_ERROR_TIME) {

            handlePresentStatusGetErrorTime(context, mPresentInfo);
        } else if (mPresentInfo.status == PresentStatus.STATUS_CHECK) { // 检查
            handlePresentStatusCheck(context);
        }

    }

    /**
     * 处理点击游戏礼包事件
     * 
     * @param context
     * @param presentInfo
     */
    private void handlePresentStatusGet(Context context, PresentInfo presentInfo) {
        if (!isContextVaild(context)) {
            return;
        }

        // Kept in mGameInfo because the prompt's OK handler later decides between installing and
        // downloading from it.
        mGameInfo = transformToGameInfo(presentInfo);
        // The code is requested only when the game is installed or updatable; a downloaded,
        // downloading, pending, paused, stopped or new game gets the install prompt instead, and
        // any other status does nothing.
        if (isPackageInstalled(mGameInfo)) {
            notifyAndGetPresent(context, presentInfo);

        } else if (isPackageDownloadDone(mGameInfo)) {
            showPromptDialog(context);
        } else if (isPackageDownloading(mGameInfo)) {
            showPromptDialog(context);
        } else if (isPackageDownloadPaused(mGameInfo)) {
            showPromptDialog(context);
        } else if (isPackageNew(mGameInfo)) {
            showPromptDialog(context);
        }
    }

    /**
     * 处理点击游戏礼包事件， 游戏礼包时间不合法
     */
    private void handlePresentStatusGetErrorTime(Context context, PresentInfo presentInfo) {
        if (!isContextVaild(context)) {
            return;
        }

        // Type 1 shows the time-window dialog with the present's start and end time and no code or
        // package.
        PresentGetDialog.showDialog(context, 1, null, presentInfo.start_time, presentInfo.end_time, null);
    }

    /**
     * 处理点击检查事件
     */
    private void handlePresentStatusCheck(Context context) {
        // Matches on the simple class name; when the context is already the present screen, that
        // screen switches to item 1 instead of a new one being launched.
        if (context.getClass().getSimpleName().equals("GamePresentActivity")) {
            ((GamePresentActivity) context).setCurrentItem(1);
        } else {
            AppClickActionUtils.launchGamePresentActivity(context, 1);
        }
    }

    private void notifyAndGetPresent(Context context, PresentInfo presentInfo) {

        // STATUS_ING is set and sent before the request, so listeners can show a button that does
        // not take taps while the code is fetched.
        presentInfo.status = PresentStatus.STATUS_ING;
        notifyListenerDataChanged(presentInfo);

        // 下面就开始请求数据了
        String url = URLContainer.getPresentCodeByPresentId(presentInfo.id);
        // The listener is built here, so it captures mPresentInfo, mPackageName and mSource as
        // they are at this moment.
        new GetPresentCodeOrCountService(context, true).fetchResponse(url, new MyOnPresentCodeServiceListener(context));

    }

    // 显示弹出层
    private SimplePromptDialog showPromptDialog(Context context) {
        // OK is handled by MyOnDialogClickListener; cancel does nothing.
        return SimplePromptDialog.showDialog(context,
                context.getString(R.string.game_present_promopt_dialog_title),
                context.getString(R.string.game_present_promopt_dialog_content),
                context.getString(R.string.str_install), new MyOnDialogClickListener(context));
    }

    /**
     * 安装游戏
     */
    private void installApp(Context context) {
        // Unlike startDownloadGame, this passes an empty statistics string.
        ClickActionUtils.handleGameAction(context, mGameInfo, "32", 0, "", false);
    }

    /**
     * 下载游戏
     */
    private void startDownloadGame(Context context) {

        String gameTags = mGameInfo.getGameTags();
        String statisticText = getStatisticText(mPresentInfo.id, gameTags, mGameInfo.type);

        ClickActionUtils.handleGameAction(context, mGameInfo, "32", 0,
                statisticText, false);
    }

    /**
     * 将PresentInfo转为GameInfo, 套用原来的控制
     * 
     * @param presentInfo
     * @return
     */
    private GameInfo transformToGameInfo(PresentInfo presentInfo) {

        // ver_code is copied from the present before updateGameInfoStatus runs; the other fields
        // are copied afterwards.
        GameInfo info = GameCenterModel.getGameInfoFromCache(presentInfo.app_package);
        info.ver_code = presentInfo.app_vercode;

        GameCenterModel.updateGameInfoStatus(info);
        info.appname = presentInfo.app_name;
        info.id = presentInfo.app_id;
        info.tags = presentInfo.app_tags;
        info.logo = presentInfo.app_icon;
        info.download_link = presentInfo.app_url;
        info.packagename = presentInfo.app_package;
        info.version = presentInfo.app_version;
        info.type = presentInfo.app_type;
        return info;

    }

    /**
     * 处理重复点击事件，500ms内阻止重复点击
     */
    private boolean handleRepeatClick() {
        boolean ret;

        // Example: an accepted tap at 1000 ms stores 1000. A tap at 1300 is rejected and does not
        // move the stored time, so a tap at 1600 is accepted. The first tap passes because
        // mClickTime starts at 0.
        if (Math.abs(System.currentTimeMillis() - mClickTime) < 500) {
            ret = true;
        } else {

            this.mClickTime = System.currentTimeMillis();
            ret = false;
        }
        return ret;
    }

    /**
     * 获取游戏标签
     * 
     * @return 空 或者 &gametag=标签
     */
    private String getGameTagPara(PresentInfo presentInfo) {
        // Returns "" for a null present or one with no tags; getAppTags already URL-encodes the
        // tags, so they are appended unchanged.
        String gameTagPara = "";
        if (presentInfo == null) {
        } else if (TextUtils.isEmpty(presentInfo.getAppTags())) {
        } else {
            gameTagPara = "&gametag=" + presentInfo.getAppTags();
        }
        return gameTagPara;
    }

    private boolean isContextVaild(Context context) {
        if (context == null) {
            return false;
        }

        // Reads the source of the latest handleClickAction. The context must be an Activity (a
        // FragmentActivity for source "0"), or the cast throws; if the activity is finishing,
        // callers return without showing anything.
        if (mSource.equals("0")) { // 0表示的是游戏详情页
            if (((FragmentActivity) context).isFinishing()) {
                return false;
            }
        } else {
            if (((Activity) context).isFinishing()) {
                return false;
            }
        }
        return true;
    }

    class MyOnDialogClickListener implements SimplePromptDialog.OnDialogClickListener {
        private Context context;

        public MyOnDialogClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onOkClicked() {
            // Acts on the mGameInfo of the latest handlePresentStatusGet: a downloaded game is
            // installed, a downloading or pending one is left alone, and any other status (new,
            // paused, stopped) starts a download.
            if (mGameInfo != null) {

                if (isPackageDownloadDone(mGameInfo)) {
                    // 安装游戏
                    installApp(context);
                } else if (isPackageDownloading(mGameInfo)) {
                    // 正在下载,不做处理
                } else {
                    // 首次下载
                    startDownloadGame(context);
                }
            }
        }

        @Override
        public void onCancelClicked() {

        }

    }

    private boolean isPackageInstalled(GameInfo info) {
        boolean isInstalled = false;

        if (info != null) {
            // STATUS_UPDATEABLE counts as installed, so an outdated game can still claim codes; a
            // null info counts as not installed.
            if (info.status == GameInfoStatus.STATUS_INSTALLED) {
                isInstalled = true;
            } else if (info.status == GameInfoStatus.STATUS_UPDATEABLE) {
                isInstalled = true;
            }
        }

        return isInstalled;
    }

    private boolean isPackageDownloadDone(GameInfo info) {
        return info.status == GameInfoStatus.STATUS_DOWNLOAD_DONE;
    }

    private boolean isPackageDownloading(GameInfo info) {
        return info.status == GameInfoStatus.STATUS_DOWNLOAD_ING || info.status == GameInfoStatus.STATUS_DOWNLOAD_PENDING;
    }

    private boolean isPackageDownloadPaused(GameInfo info) {
        // Stopped downloads are grouped with paused ones; both get the prompt, and OK starts the
        // download again.
        return info.status == GameInfoStatus.STATUS_DOWNLOAD_PAUSE || info.status == GameInfoStatus.STATUS_DOWNLOAD_STOP;
    }

    private boolean isPackageNew(GameInfo info) {
        return info.status == GameInfoStatus.STATUS_NEW;
    }

    /**
     * 发送礼包领取统计: 基础参数+礼包信息+来源+结果
     */
    private void sendTrack(Context context, PresentInfo presentInfo, String source, String suc) {
        // Example: a success for gift 7 of game 12 from source "0" appends "&gameid=12", the game
        // name, "&giftid=7", the gift name, the tags, then "&source=0&type=1".
        String url = GameTrack.setBaseParam(context, URLContainer.GAME_PRESENT_STATISTICS);
        url += getStatisticText(presentInfo);
        url += "&source=" + source;
        url += "&type=" + suc;
        GameStatisticsTask task = new GameStatisticsTask(url, context);
        task.execute();
    }

    private String getStatisticText(PresentInfo info) {
        String text = "";
        // Field order is gameid, gamename, giftid, giftname, gametag; ids are appended raw and
        // names go through getValidText.
        text += "&gameid=" + info.app_id;

        // 对于汉字.需要进行encode
        text += URLContainer.getValidText("gamename", info.app_name);
        text += "&giftid=" + info.id;
        text += URLContainer.getValidText("giftname", info.name);

        text += getGameTagPara(info);

        return text;
    }

    /**
     * 
     * @param presentId
     * @param gameTag
     * @param gameTypeName
     * @return
     */
    private String getStatisticText(String presentId, String gameTag, String gameTypeName) {
        String text = "";
        // Each part is added only when it is not empty, so ("7", "", "RPG") gives
        // "&giftid=7&gametypename=RPG"; only the type name is URL-encoded here.
        if (!TextUtils.isEmpty(presentId)) {
            text += "&giftid=" + presentId;
        }

        if (!TextUtils.isEmpty(gameTag)) {
            text += "&gametag=" + gameTag;
        }

        if (!TextUtils.isEmpty(gameTypeName)) {
            text += "&gametypename=" + URLContainer.URLEncoder(gameTypeName);
        }

        return text;
    }

    class MyOnPresentCodeServiceListener implements GetPresentCodeOrCountService.OnPresentCodeServiceListener {

        private Context context;

        // Taken when the request is sent, so the response applies to the present that was clicked.
        private PresentInfo mRequestInfo = mPresentInfo;
        private String mRequestPackage = mPackageName;
        private String mRequestSource = mSource;

        public MyOnPresentCodeServiceListener(Context context) {
            this.context = context;
        }

        @Override
        public void onSuccess(PresentInfo presentInfo) {
            if (!isContextVaild(context)) {
                return;
            }

            // Status is set before the dialog and the database insert, so the stored record and
            // the present sent to listeners both carry STATUS_CHECK.
            mRequestInfo.status = PresentStatus.STATUS_CHECK;
            PresentGetDialog.showDialog(context, 0, presentInfo.present_code,
                    null, null, mRequestPackage);

            // 保存激活码,在后续的状态返回时可以使用
            mRequestInfo.present_code = presentInfo.present_code;

            // 插入数据库，保存此present_id中领取到的激活码
            GameCenterProviderHelper.insert(context, mRequestInfo);

            // 提交统计
            sendTrack(context, mRequestInfo, mRequestSource, PresentInfo.PRESENT_GET_SUCCESS);

            // 显示领取的百分比,由于领取以后真实数据还没有更新,修改一下,更好的方式是请求一次新的；
            mRequestInfo.int_progress = Math.round((float) (mRequestInfo.available_num - 1) / mRequestInfo.total_num
                    * 100);

            // Listeners get the present with STATUS_CHECK, its code and an estimated int_progress:
            // with available_num 50 and total_num 200 it becomes round(49 / 200 * 100) =
            // round(24.5) = 25.
            notifyListenerDataChanged(mRequestInfo);
        }

        @Override
        public void onFailed(GetResponseService.FailedInfo failed_info) {
            if (!isContextVaild(context)) {
                return;
            }

            int type;
            // The dialog type follows from the status: 2 when overdue or empty, 3 when already
            // claimed, 4 for any other error.
            PresentStatus status = switchFailedToPresnetStatus(failed_info);
            switch (status) {
            case STATUS_OVERDUE:
                type = 2;
                break;
            case STATUS_NULL:
                type = 2;
                mRequestInfo.int_progress = 0;
                break;
            case STATUS_CHECK: // 检查也有错误弹出,但是已经领取过礼包
                // 保存数据
                mRequestInfo.status = PresentStatus.STATUS_CHECK;

                // For an already-claimed present, the error description is kept as its code and
                // written to the database only if no record exists for this present id, so
                // repeated taps add no duplicates.
                mRequestInfo.present_code = failed_info.errorDesc;
                if (!GameCenterProviderHelper.isPresentOccupied(context, mRequestInfo.id)) {
                    GameCenterProviderHelper.insert(context, mRequestInfo);
                }

                type = 3;
                break;
            default:
                type = 4;
                break;
            }

            // Applied on every path, so a generic error returns the present to STATUS_GET and its
            // button takes taps again.
            mRequestInfo.status = status;
            PresentGetDialog.showDialog(context, type, null, null, null, null);

            // 提交统计
            sendTrack(context, mRequestInfo, mRequestSource, PresentInfo.PRESENT_GET_FAILED);
            // Listeners are notified after an error too, so the button leaves the STATUS_ING
            // state.
            notifyListenerDataChanged(mRequestInfo);

        }

    }

}
