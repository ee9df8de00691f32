/*
 * Shows the managed games of one category (installed, downloading or upgradeable) and lets the
 * user cancel, delete, uninstall or open details for a row. onCreate restores the saved category
 * and registers this fragment with the shared GameCenterModel, InstallablePromptHelper and
 * DelayNotifyHandler. It then builds the adapter and starts icon loading, and initViews later
 * binds the list and fills it through setUIDatas. Status changes refilter the list at once,
 * progress changes redraw it later through the delay handler, and each decoded icon goes into
 * mIconCache and redraws the adapter. onDestroy unregisters from all three before dropping the
 * model.
 */
package com.youku.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.adapter.GameManagerListAdapter;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.GameInfoStatus;
import com.youku.gamecenter.download.DownloadManager;
import com.youku.gamecenter.fragment.GameBaseFragment;
import com.youku.gamecenter.outer.InstallablePromptHelper;
import com.youku.gamecenter.util.AppClickActionUtils;
import com.youku.gamecenter.util.FileUtils;
import com.youku.gamecenter.widgets.ActionItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameManagerFragment extends GameBaseFragment implements OnGameInfoChangedListener,
        InstallablePromptHelper.OnInstallablePromptGotListener, DelayNotifyHandler.OnDelayNotifyListener {

    /**
     * Each constant carries the string resource shown when its category has no games.
     */
    public enum GameManagerType {
        TYPE_INSTALLED(R.string.game_manager_installed_no_game),
        TYPE_UNINSTALLED(R.string.game_manager_downloading_no_game),
        TYPE_UPGRADE(R.string.game_manager_update_no_game),
        TYPE_UNKNOW(R.string.game_manager_list_empty);

        public int emptyTextResId;

        private GameManagerType(int id) {
            emptyTextResId = id;
        }
    }

    /**
     * 提供UI界面需要的模型
     */
    private GameCenterModel mGameCenterModel = GameCenterModel.getInstance();
    private ListView mGameListView; // 列表
    private GameManagerListAdapter mGameManagerListAdapter; // 数据适配器
    /**
     * Shared by all instances as statics and written in initDatas from dimension resources; the
     * int cast truncates the float pixel value from getDimension.
     */
    public static int POPUP_WINDOW_WIDTH;
    public static int POPUP_WINDOW_HEIGHT;
    /**
     * Filters GameCenterModel data; defaults to TYPE_UNKNOW, is set through setGameManagerType and
     * is restored from the saved "type" key.
     */
    public GameManagerType mType = GameManagerType.TYPE_UNKNOW;
    private TextView mTextView;

    /**
     * 显示应用安装提示
     */
    private InstallablePromptHelper mPromptHelper;

    /**
     * Decoded icons keyed by icon file path, filled on the UI thread by ImageAsyncTask and emptied
     * in onDestroy; paths already present are not requested again.
     */
    private Map<String, Bitmap> mIconCache = new HashMap<String, Bitmap>(20);
    /**
     * This fragment registers here under its hashCode, the same key used when sending messages and
     * when removing.
     */
    private DelayNotifyHandler mDelayHandler = DelayNotifyHandler.getInstance();

    public void logs(String log) {
        Logger.d("GameCenter", getClass().getSimpleName() + "->" + log);
    }

    /**
     * Inflates the rank header layout but adds it as a list footer; initViews calls it before
     * setAdapter, which older platform versions require for footer views.
     */
    private void addIntervalFoot() {
        View header = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_game_rank_header, null);
        mGameListView.addFooterView(header);
    }

    private void cancelDownloadTask(GameInfo gameInfo) {
        GameCenterModel.cancelDownloadTask(getActivity(), gameInfo);
    }

    /**
     * Returns without clearing when the fragment is detached (null activity) or the activity is
     * finishing, since the model call needs a live activity.
     */
    private void clearInstallNotifycation(final String packageName) {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        GameCenterModel.clearInstalledNotifycation(activity, packageName);
    }

    private void deleteDownloadTask(GameInfo gameInfo) {
        /**
         * 清除已安装通知
         */
        clearInstallNotifycation(gameInfo.packagename);
        GameCenterModel.deleteDownloadTask(getActivity(), gameInfo);
    }

    /**
     * ActionItem values other than these four fall through with no effect; ACTION_INFO passes the
     * source "19" unchanged to the details screen.
     */
    private void doClickAction(ActionItem actionItem, GameInfo gameInfo) {
        switch (actionItem) {
            case ACTION_CANCEL: {
                cancelDownloadTask(gameInfo);
            }
                break;
            case ACTION_DELETE: {
                deleteDownloadTask(gameInfo);
            }
                break;
            case ACTION_UNINSTALL: {
                uninstallApp(gameInfo.packagename);
            }
                break;
            case ACTION_INFO: {
                AppClickActionUtils.launchGameDetailsActivity(getActivity(), gameInfo.id, "19");
            }
                break;
        }
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        POPUP_WINDOW_WIDTH = (int) getResources().getDimension(R.dimen.game_manager_popwindow_width);
        POPUP_WINDOW_HEIGHT = (int) getResources().getDimension(
                R.dimen.game_manager_popwindow_height);

        // The adapter is built in onCreate, before initViews binds it, so delay and icon callbacks
        // have an adapter to notify even before the view exists.
        mGameManagerListAdapter = new GameManagerListAdapter(this, false);

        // loadGameIcons walks the full manager data, not only mType's subset.
        mGameCenterModel.sortGameManagerData();
        loadGameIcons();
    }

    private void initViews(View rootView) {
        mGameListView = (ListView) rootView.findViewById(R.id.list_gamemanger);

        // 添加分隔线
        addIntervalFoot();

        mGameListView.setAdapter(mGameManagerListAdapter);
        mGameListView.setDivider(null);

        mTextView = (TextView) rootView.findViewById(R.id.empty_textview);
    }

    private void loadGameIcons() {
        List<String> ids = loadUnCachedIconPathes();
        loadGameIconsByPathes(ids);
    }

    /**
     * A null or empty list starts no task; otherwise one AsyncTask decodes all paths in sequence.
     */
    private void loadGameIconsByPathes(List<String> paths) {
        if (null == paths || paths.size() == 0) {
            return;
        }

        ImageAsyncTask task = new ImageAsyncTask();
        task.execute(paths);
    }

    /**
     * Sets each GameInfo's download_apk_icon_path as a side effect, cached or not, and returns
     * only the paths missing from mIconCache. Example: three games, one whose path is cached, give
     * a two-path list while all three get their path stored. Games sharing an uncached path add it
     * once per game.
     */
    private List<String> loadUnCachedIconPathes() {
        List<String> ids = new ArrayList<String>();

        List<GameInfo> gameInfoList = GameCenterModel.getGameManagerData();
        for (GameInfo gameInfo : gameInfoList) {
            String imageId = FileUtils.getIconFilePath(getActivity(), gameInfo.getLogo());
            logs("loadUnCachedIconPathes" + "\t" + "title:" + gameInfo.appname
                    + ", iconPath:" + imageId);
            /**
             * 记录图标路径
             */
            gameInfo.download_apk_icon_path = imageId;

            if (mIconCache.containsKey(imageId)) {
                continue;
            }
            ids.add(imageId);
        }
        return ids;
    }

    /**
     * A missing bundle, empty name or unknown name leaves mType as it was; because this runs in
     * onCreate, a saved value replaces a type set earlier through setGameManagerType.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (null == savedInstanceState) {
            return;
        }

        String typeEnumName = savedInstanceState.getString("type");
        if (TextUtils.isEmpty(typeEnumName)) {
            return;
        }

        if (typeEnumName.equals("TYPE_INSTALLED")) {
            mType = GameManagerType.TYPE_INSTALLED;
        } else if (typeEnumName.equals("TYPE_UNINSTALLED")) {
            mType = GameManagerType.TYPE_UNINSTALLED;
        } else if (typeEnumName.equals("TYPE_UPGRADE")) {
            mType = GameManagerType.TYPE_UPGRADE;
        } else if (typeEnumName.equals("TYPE_UNKNOW")) {
            mType = GameManagerType.TYPE_UNKNOW;
        }

    }

    private void setGameListVisible(boolean isVisible) {
        mGameListView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows either the empty text or the list, depending on how many games match mType; when there
     * are some, the filtered list is fetched again for the adapter. It needs initViews to have
     * run, since it touches mTextView and mGameListView.
     */
    private void setUIDatas() {
        if (GameCenterModel.getGameManagerDataByType(mType).size() == 0) {
            setGameListVisible(false);
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(mType.emptyTextResId);
        } else {
            setGameListVisible(true);
            mTextView.setVisibility(View.GONE);
            mGameManagerListAdapter.setData(GameCenterModel.getGameManagerDataByType(mType));
            mGameManagerListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * All four download states map to cancel, a finished download to delete, and both installed
     * and updateable games to uninstall. Any other status throws UnsupportedOperationException, so
     * callers may pass only statuses that appear in this list.
     */
    public ActionItem getRightActionItemByStatus(GameInfoStatus status) {

        ActionItem item;
        switch (status) {
            case STATUS_DOWNLOAD_ING:
            case STATUS_DOWNLOAD_PAUSE:
            case STATUS_DOWNLOAD_STOP:
            case STATUS_DOWNLOAD_PENDING:
                // 取消
                item = ActionItem.ACTION_CANCEL;
                break;

            case STATUS_DOWNLOAD_DONE:
                // 删除
                item = ActionItem.ACTION_DELETE;
                break;

            case STATUS_INSTALLED:
                // 卸载
                item = ActionItem.ACTION_UNINSTALL;
                break;

            case STATUS_UPDATEABLE:
                item = ActionItem.ACTION_UNINSTALL;
                break;
            default:
                throw new UnsupportedOperationException(getClass().getSimpleName()
                        + "->getRightActionItemByStatus" + "\t" + "not support" + "\t"
                        + "status:" + status + "! This status should not be visible at GameManager!!");
        }

        return item;
    }

    /**
     * The list is refiltered right after the action because cancel or delete can take the game out
     * of mType's category. Uninstall only starts the system screen, so this refresh runs before
     * the user answers it.
     */
    public void handleActionButtonClick(ActionItem actionItem, GameInfo gameInfo) {
        /**
         * 点击右按钮事件
         */
        doClickAction(actionItem, gameInfo);
        /**
         * 刷新UI数据
         */
        setUIDatas();

    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching (false) because the fragment framework attaches the returned
        // view itself.
        View rootView = inflater.inflate(R.layout.fragment_game_manager, container, false);
        initViews(rootView);
        setUIDatas();

        return rootView;
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void loadDatas() {

    }

    @Override
    public void notifyFragmentFocused() {

    }

    @Override
    public void onCreate(Bundle bundle) {
        // restoreState runs before initDatas so mType is settled first; the DownloadManager
        // instance is obtained and its return value discarded.
        super.onCreate(bundle);
        restoreState(bundle);

        // 初始化下载管理器
        DownloadManager.getInstance(getActivity().getApplicationContext());

        mPromptHelper = InstallablePromptHelper.getInstance(getActivity());
        // Listeners are added before initDatas creates the adapter, which is why
        // onInstallablePromptGot checks the adapter for null.
        mPromptHelper.addListener(this);

        mGameCenterModel.addOnGameInfoChangedListener(this);
        mDelayHandler.addListener(hashCode(), this);
        initDatas();

    }

    /**
     * Redraws rows only; it does not refilter or toggle the empty text as setUIDatas does.
     */
    @Override
    public void onDelayNotify() {
        mGameManagerListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with the same this and hashCode keys used in onCreate; the model reference
        // is cleared only after its listener has been removed through it.
        mGameCenterModel.removeOnGameInfoChangedListener(this);
        mPromptHelper.removeListener(this);
        mDelayHandler.removeListener(this.hashCode());
        mIconCache.clear();
        mGameCenterModel = null;
    }

    @Override
    public void onGameInfoProgressChanged(String extendInfo) {

        /**
         * 延迟刷新列表
         */
        DelayNotifyHandler.sendSimpleMessage(mDelayHandler, this.hashCode());
    }

    @Override
    public void onGameInfoStatusChanged(String extendInfo) {
        /**
         * 刷新UI数据
         */
        setUIDatas();
    }

    @Override
    public void onInstallablePromptGot(String apkPath, String pkgName) {
        if (null != mGameManagerListAdapter) {
            mGameManagerListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the enum name as a string under "type", the key restoreState reads.
        outState.putString("type", mType.name());
    }

    /**
     * Takes effect on the next setUIDatas call.
     */
    public void setGameManagerType(GameManagerType type) {
        this.mType = type;
    }

    /**
     * Starts the system uninstall screen for a "package:" URI; the removal itself happens outside
     * this fragment.
     */
    public void uninstallApp(String pkgName) {
        Uri packageUri = Uri.parse("package:" + pkgName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
                packageUri);
        startActivity(uninstallIntent);
    }

    /**
     * Carries one decoded bitmap and the path it came from, from the background loop to
     * onProgressUpdate.
     */
    static class GameIcon {
        Bitmap icon;
        String id;

        GameIcon(String id, Bitmap bitmap) {
            this.id = id;
            this.icon = bitmap;
        }

    }

    /**
     * Decodes icon files off the main thread and hands each one back as soon as it is ready, not
     * after the whole list.
     */
    class ImageAsyncTask extends AsyncTask<List<String>, GameIcon, Object> {

        @Override
        protected Object doInBackground(List<String>... paths) {
            // Only the first list argument is read; loadGameIconsByPathes passes exactly one.
            List<String> pathList = paths[0];
            Bitmap bitmap;

            for (String path : pathList) {
                // Missing files, and files for which BitmapFactory returns null, are skipped and
                // stay out of the cache.
                if (!new File(path).exists()) {
                    continue;
                }
                logs("doInBackground load icon:" + path);
                bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    logs("doInBackground load icon:" + path + ", bitmap=null !");
                    continue;
                }
                publishProgress(new GameIcon(path, bitmap));
            }

            return null;
        }

        @Override
        public void onProgressUpdate(GameIcon... values) {
            mIconCache.put(values[0].id, values[0].icon);
            mGameManagerListAdapter.notifyDataSetChanged();
        }
    }

}
