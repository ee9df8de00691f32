/*
 * Keeps one process-wide, in-memory picture of the game center's apps by joining three sources:
 * packages installed on the device, download records kept by DownloadManager, and per-game
 * GameInfo objects shown in the UI. loadLocalPackages must fill the stores in order: installed
 * packages first, because the download pass checks installed version codes, then download records,
 * then the manager list, which is built only from those records. After loading, this single
 * instance gets download callbacks (it registers itself with DownloadManager) and package
 * broadcasts (after registerReceiver). It applies each change to the maps, the cache and the list,
 * then notifies the registered OnGameInfoChangedListener objects. Activity create and destroy
 * events are counted, and the caches are cleared once that count drops to zero.
 */
package com.youku.gamecenter;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.GameBaseActivity.OnActivityLifeCycleChangedListener;
import com.youku.gamecenter.GameManagerFragment.GameManagerType;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.GameInfoStatus;
import com.youku.gamecenter.download.DownloadInfo;
import com.youku.gamecenter.download.DownloadManager;
import com.youku.gamecenter.download.IDownloadUpdate;
import com.youku.gamecenter.providers.GameCenterProviderHelper;
import com.youku.gamecenter.receivers.NetworkStateChangeReceiver;
import com.youku.gamecenter.receivers.NetworkStateChangeReceiver.OnNetworkAvailbleListener;
import com.youku.gamecenter.receivers.NetworkStateChangeReceiver.OnNetworkUnavailableListener;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.util.CommonUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Plays three roles. It is the broadcast receiver for package add, change and remove intents and
 * for external-app availability intents, the IDownloadUpdate sink for download progress, and the
 * activity lifecycle listener whose counter decides when the static caches are emptied.
 */
public class GameCenterModel extends BroadcastReceiver implements
        IDownloadUpdate, OnActivityLifeCycleChangedListener {

    private static final String TAG = "GameCenter";

    /**
     * 用来保存当前已经安装所有应用,以PackageName为key,值为PackageInfo
     */
    private static Map<String, PackageInfo> sInstalledPackages = new HashMap<String, PackageInfo>();

    /**
     * 用来保存当前游戏中心添加到下载队列中的所有DownloadInfo对象,以PackageName为key,值为DownloadInfo对象
     */
    private static Map<String, DownloadInfo> sDownloadPackages = new HashMap<String, DownloadInfo>();

    /**
     * 用来保存所有单独下载的各种Game对象,以PackageName为key,值为Game对象
     */
    private static Map<String, GameInfo> sGamesCache = new HashMap<String, GameInfo>();
    
    /**
     * 用变量来保存下载列表及已下载列表下拉框状态,该数据即游戏管理器页面列表所用数据
     */
    private static List<GameInfo> sGameManageData = new LinkedList<GameInfo>();

    /**
     * Number of activities reported created but not yet destroyed. handleActivityDestroyed clears
     * the data once this falls to zero or below.
     */
    private int mAge = 0;

    /**
     * Count of registerReceiver calls not yet matched by unRegisterReceiver. Only the call that
     * raises it from zero registers anything, and only the call that brings it back to zero
     * unregisters the network receiver.
     */
    private int mRegisterAge = 0;

    /**
     * Holds the network availability listeners added through the add/remove methods below. It is
     * registered for the connectivity action only while mRegisterAge is above zero.
     */
    private NetworkStateChangeReceiver mNetworkStateChangeReceiver = new NetworkStateChangeReceiver();

    /**
     * Set by the first registration and never reset in this class, so the package and mount
     * filters are registered at most once for this instance.
     */
    private boolean mIsInstalledLoaded = false;


    /**
     * Created lazily by getInstance and never replaced, so every caller shares the same listeners,
     * counters and receivers.
     */
    private static GameCenterModel sSingleton = null;

    /**
     * Listeners told about status and progress changes. addOnGameInfoChangedListener skips
     * listeners already present, so each is called once per event.
     */
    private List<OnGameInfoChangedListener> mListeners = new ArrayList<OnGameInfoChangedListener>(
            3);

    /**
     * Private so the only way to get an instance is getInstance.
     */
    private GameCenterModel() {
    }

    public static GameCenterModel getInstance() {
        // Locking on the class object means two threads calling for the first time still create
        // only one instance.
        synchronized (GameCenterModel.class) {
            if (sSingleton == null) {
                sSingleton = new GameCenterModel();
            }
            return sSingleton;
        }
    }
    

    /**
     * Sorts in ascending sort_state order. transformStatusToState yields 0 to 5, so downloading
     * and pending entries come first and installed and unknown ones last; for example 0 minus 4
     * gives -4, which puts the downloading entry ahead of the installed one.
     */
    private Comparator<GameInfo> comparator = new Comparator<GameInfo>() {
        @Override
        public int compare(GameInfo lhs, GameInfo rhs) {
            return lhs.sort_state - rhs.sort_state;
        }
    };

    /**
     * Orders entries by last_modified, newest first. The text must match the pattern "yyyy-MM-dd
     * HH:mm:ss" for the date order to apply.
     */
    private Comparator<GameInfo> dateComparator = new Comparator<GameInfo>() {
        @Override
        public int compare(GameInfo lhs, GameInfo rhs) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            int result = 0;
            try {
                Date lhs_Date = df.parse(lhs.last_modified);
                Date rhs_Date = df.parse(rhs.last_modified);
                // Comparing rhs to lhs, rather than the reverse, makes the later timestamp sort
                // first.
                result = rhs_Date.compareTo(lhs_Date);
            } catch (ParseException e) {
                e.printStackTrace();
                // If either timestamp fails to parse, this pair falls back to the same status
                // order that comparator uses.
                result = lhs.sort_state - rhs.sort_state;
            }
            return result;
        }
    };
    
    
    /**
     * Chooses which filter over sGameManageData feeds a manager tab. Each call returns a new list,
     * but the GameInfo objects in it are the shared ones, so changes to them show in the model.
     */
    public static List<GameInfo> getGameManagerDataByType(GameManagerType mGameManagerType) {
        List<GameInfo> mList = null;
        
        switch (mGameManagerType) {
        case TYPE_INSTALLED:
            // The installed tab uses presence in sInstalledPackages rather than status, so it also
            // lists updateable entries and any entry whose package is currently installed.
            mList = getInstalledAndUpgradeGameManagerData();
            break;

        case TYPE_UPGRADE:
            mList = getUpgradeGameManagerData();
            break;

        case TYPE_UNINSTALLED:
            mList = getUninstalledGameManagerData();
            break;

        default:
            // Any type without a case here throws, so a new GameManagerType needs its own branch.
            throw new IllegalArgumentException("Method getGameManagerDataByType Not support " + mGameManagerType + " !");
        }
        
        return mList;
    }

    /**
     * 获取升级信息
     */
    public static String getUpgradationPara() {
        // Only manager entries with status STATUS_INSTALLED are sent. For two such entries, p1 at
        // ver_code 3 and p2 at ver_code 5, the builder produces {'p1':3,'p2':5}; the comma is left
        // out after the last item, and an empty list gives {}.
        List<GameInfo> list = getInstalledGameManagerData();
        StringBuilder upgradeParaJson = new StringBuilder();
        upgradeParaJson.append("{");
        for (int i = 0; i < list.size(); i++) {
            GameInfo game = list.get(i);
            upgradeParaJson.append("'").append(game.packagename).append("'")
                    .append(":").append(game.ver_code)
                    .append(i == (list.size() - 1) ? "" : ",");
        }
        upgradeParaJson.append("}");
        // The single-quoted map text is URL-encoded as a whole, so callers can append it directly
        // as a query parameter value.
        String para = URLContainer.URLEncoder(upgradeParaJson.toString());

        return para;
    }

    /**
     * save to memory cache
     */
    public static void putGameInfoIntoCache(GameInfo gameInfo) {
        // The status is recomputed from the download and install stores before caching, so the
        // cached object matches current state at once. A later put for the same package replaces
        // the earlier object.
        updateGameInfoStatus(gameInfo);
        sGamesCache.put(gameInfo.packagename, gameInfo);
    }

    public void addOnGameInfoChangedListener(OnGameInfoChangedListener mListener) {
        // Uses the listener's equals, so adding the same listener twice leaves one entry.
        if (!mListeners.contains(mListener)) {
            mListeners.add(mListener);
        }
    }

    public void removeOnGameInfoChangedListener(
            OnGameInfoChangedListener mListener) {
        mListeners.remove(mListener);
    }

    public void addOnNetworkStateChangeReceiver(
            OnNetworkAvailbleListener mListener) {
        // Network availability listeners live in the receiver, which calls them when it gets
        // connectivity broadcasts while registered.
        mNetworkStateChangeReceiver.addListener(mListener);
    }

    public void removeOnNetworkStateChangeReceiver(
            OnNetworkAvailbleListener mListener) {
        mNetworkStateChangeReceiver.removeListener(mListener);
    }

    public void addOnNetworkStateChangeNoNetworkReceiver(OnNetworkUnavailableListener mListener) {
        // No-network listeners are kept apart from the available-network ones and are added and
        // removed only through this pair.
        mNetworkStateChangeReceiver.addNoNetworkListener(mListener);
    }

    public void removeOnNetworkStateChangeNoNetworkReceiver(OnNetworkUnavailableListener mListener) {
        mNetworkStateChangeReceiver.removeNoNetworkListener(mListener);
    }

    /**
     * 初始化所有数据本地内存的数据(installed,download,gameinfo)
     */
    public void loadLocalPackages(Context context) {
        // 用来保存当前已经安装所有应用,以PackageName为key,值为PackageInfo
        if (sInstalledPackages.size() == 0) {
            // Each store is filled only while empty, so calling this again does nothing until
            // clearDatas empties the download and game stores. clearDatas leaves the installed map
            // alone, so it is loaded once per process.
            loadInstalledPackages(context);
        }
        // 用来保存当前游戏中心添加到下载队列中的所有DownloadInfo对象,以PackageName为key,值为DownloadInfo对象
        if (sDownloadPackages.size() == 0) {
            loadDownloadPackages(context);
        }
        if (sGameManageData.size() == 0) {
            // Must come after loadDownloadPackages, because the manager list is built only from
            // the entries in sDownloadPackages.
            loadGameManagerData(context);
        }
    }

    private void loadInstalledPackages(Context context) {
        // 加载当前全部app
        List<PackageInfo> installedPackages = getInstalledPackages(context);
        // Null entries are skipped. A repeated package name overwrites the earlier PackageInfo.
        Iterator<PackageInfo> iterator = installedPackages.iterator();
        while (iterator.hasNext()) {
            PackageInfo packageInfo = iterator.next();
            if (packageInfo != null) {
                sInstalledPackages.put(packageInfo.packageName, packageInfo);
            }
        }
        dumpInstalledAppLogs(installedPackages);
        // The returned list is emptied after logging; the map still holds the same PackageInfo
        // objects.
        installedPackages.clear();
    }

    private void loadDownloadPackages(Context context) {
        // 加载当前全部下载
        DownloadManager updateManager = DownloadManager.getInstance(context);
        // From here on, this model gets onPending, onStart, onUpdate, onEnd, onCancel and onDelete
        // for every download DownloadManager runs.
        updateManager.setIDownloadUpdate(this);
        List<DownloadInfo> updates = updateManager.getAllDownloadInfo();
        for (DownloadInfo download : updates) {
            if (download == null) {
                continue;
            }
            boolean isSilencdownload = false;
            //首次初始化时静默下载包过滤
            if (download.mType == DownloadInfo.DOWNLOAD_TYPE_NORMAL || download.mType == DownloadInfo.DOWNLOAD_TYPE_EXIST_IS_APP) {
                sDownloadPackages.put(download.mPackageName, download);
                isSilencdownload = true;
            }
            if (!isSilencdownload) {
                // A silent update that reached progress 100 is promoted: older downloads of the
                // package are deleted, its type is rewritten to normal in the database, it joins
                // the in-memory downloads and listeners get a status change.
                if (download.mType == DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME_UPDATA && download.mProgress == 100) {
                    updateManager.deleteOlderGameDownload(download.mPackageName, download.mVersion);
                    updateManager.changeDownloadTypeFromSQL(download, DownloadInfo.DOWNLOAD_TYPE_NORMAL);
                    sDownloadPackages.put(download.mPackageName, download);
                    notifyListenerDataChanged(download.mPackageName, false);
                } else {
                    // Other silent records are kept only if the package is installed with exactly
                    // the downloaded version code. For example, installed 12 with download 12 is
                    // promoted, while download 13 stays out of the model.
                    if (sInstalledPackages.containsKey(download.mPackageName)) {
                        long installedVersionCode = sInstalledPackages.get(download.mPackageName).versionCode;
                        // packagename和versionCode都相同才被认为同一个app
                        if (installedVersionCode == download.mVersion) {
                            // Only the two silent game types are promoted here; a silent record of
                            // any other type is left out even when the versions match.
                            if (download.mType == DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME || download.mType == DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME_UPDATA) {
                                sDownloadPackages.put(download.mPackageName,download);
                                updateManager.deleteOlderGameDownload(download.mPackageName, download.mVersion);
                                updateManager.changeDownloadTypeFromSQL(download, DownloadInfo.DOWNLOAD_TYPE_NORMAL);
                            }
                        }
                    }
                }
            }
        }
        // The source list is logged and then emptied; the kept records live on in
        // sDownloadPackages.
        dumpDownloadedGamesLogs(updates);
        updates.clear();
    }

    private void loadGameManagerData(Context context) {
        for (Entry<String, DownloadInfo> entry : sDownloadPackages.entrySet()) {
            String key = entry.getKey();
            DownloadInfo value = entry.getValue();
            // Existing-app records are tracked as downloads but never shown in the manager list.
            // Every other record gets a new GameInfo built from its stored state.
            if (key != null && value != null && value.mType != DownloadInfo.DOWNLOAD_TYPE_EXIST_IS_APP) {
                GameInfo gameInfo = transformDownloadInfoToGameInfo(value);
                sGameManageData.add(gameInfo);
            }
        }
        // Once the entries are built, their statuses are reconciled with the installed packages
        // and their sort keys are set.
        updateGameManagerData();
        dumpGamesLogs("Managed app", sGameManageData);
    }
    
    /**
     * Debug output only; it writes one line per installed package.
     */
    private void dumpInstalledAppLogs(List<PackageInfo> packageInfos) {
        for (PackageInfo info : packageInfos) {
            Logger.d(TAG, getClass().getSimpleName() + "-> installed app: \t"
                    + info.packageName);
        }
    }

    /**
     * Debug output only; it writes package name and title for each download record read at load
     * time.
     */
    private void dumpDownloadedGamesLogs(List<DownloadInfo> infos) {
        for (DownloadInfo info : infos) {
            Logger.d(TAG, getClass().getSimpleName() + "-> downloaded app: \t"
                    + info.mPackageName + " , \t " + info.mDownloadTitle);
        }
    }

    /**
     * Debug output only; the tag argument labels which list is being written.
     */
    private void dumpGamesLogs(String tag, List<GameInfo> infos) {
        for (GameInfo info : infos) {
            Logger.d(TAG, getClass().getSimpleName() + "-> " + tag + ": "
                    + info.packagename + " , \t " + info.appname + ", "
                    + info.status);
        }
    }

    /**
     * Lookup only: returns null for a package that was never cached. Compare getGameInfoFromCache,
     * which creates an entry.
     */
    public static GameInfo getGameInfoByPackageName(String packageName) {
        return sGamesCache.get(packageName);
    }

    /**
     * Get-or-create. An unknown package gets a blank GameInfo holding only its package name, which
     * is stored at once, so this never returns null. The When* status updaters depend on that.
     */
    public static GameInfo getGameInfoFromCache(String packagename) {
        GameInfo gameinfo = null;
        if (sGamesCache.containsKey(packagename)) {
            gameinfo = sGamesCache.get(packagename);
        } else {
            gameinfo = new GameInfo();
            gameinfo.packagename = packagename;
            sGamesCache.put(packagename, gameinfo);
        }
        return gameinfo;
    }

    /**
     * 获取package info
     */
    public static PackageInfo getPackageInfo(String packageName) {
        // Returns null when the package is not installed or the installed map has not been loaded.
        return sInstalledPackages.get(packageName);
    }

    /**
     * 获取已经安装的package
     */
    private List<PackageInfo> getInstalledPackages(Context context) {
        // Flags of 0 request basic package data only. Any exception yields an empty list, so
        // loading carries on with no installed packages.
        List<PackageInfo> packageInfos = null;
        try {
            PackageManager manager = context.getPackageManager();
            packageInfos = manager.getInstalledPackages(0);
        } catch (Exception e) {
            Logger.d(TAG, "GameCenterModel->getInstalledPackages  exception!!");
            packageInfos = new ArrayList<PackageInfo>(0);
            e.printStackTrace();
        }
        return packageInfos;
    }

    /**
     * 判断是否是已下载但未安装的包
     */
    private static boolean isCurrentVersionDownloaded(GameInfo gameinfo) {
        // True only when the download is complete and its version is at least the installed one.
        // For example, download_version_code 10 against current_version_code 9 gives true, but
        // against 11 gives false.
        boolean isCurrentVersionDownloaded = (gameinfo.status == GameInfoStatus.STATUS_DOWNLOAD_DONE)
                && gameinfo.download_version_code >= gameinfo.current_version_code;
        return isCurrentVersionDownloaded;
    }

    /**
     * A false isUpdate goes to onGameInfoStatusChanged, and a true one goes to
     * onGameInfoProgressChanged, which is used for plain progress ticks.
     */
    private void notifyListenerDataChanged(String packageName, boolean isUpdate) {
        for (OnGameInfoChangedListener mListener : mListeners) {
            if (isUpdate) {
                mListener.onGameInfoProgressChanged(packageName);
            } else {
                mListener.onGameInfoStatusChanged(packageName);
            }
        }
    }

    private static void dumpLogs(String string) {
        Logger.d(TAG, GameCenterModel.class.getSimpleName() + "->" + string);
    }

    /**
     * A newly queued download: the record is stored first, then the cached GameInfo and the
     * manager list are updated, and only then are listeners told, so they read the new state.
     */
    @Override
    public void onPending(DownloadInfo downloadInfo) {
        String packageName = downloadInfo.mPackageName;
        sDownloadPackages.put(downloadInfo.mPackageName, downloadInfo);
        updateGameInfoStatusByPackageNameWhenPending(packageName,
                transformDownloadStateToGameInfoStatus(6));
        // Adds a manager entry, or updates the existing one for this package.
        addGameManagerData(downloadInfo, GameInfoStatus.STATUS_DOWNLOAD_PENDING);
        notifyListenerDataChanged(packageName, false);
    }

    @Override
    public void onStart(DownloadInfo downloadInfo) {
        // The download is starting: the record is stored, the manager entry is added or refreshed,
        // and the cached GameInfo gets the APK path, version, URL and notification id the later
        // callbacks depend on.
        dumpLogs("onStart \t\t" + downloadInfo.mDownloadTitle + " , \tdownloadurl:"
                + downloadInfo.mDownloadUrl);
        sDownloadPackages.put(downloadInfo.mPackageName, downloadInfo);
        addGameManagerData(downloadInfo, GameInfoStatus.STATUS_DOWNLOAD_ING);
        updateGameInfoStatusByPackageNameWhenStart(downloadInfo.mPackageName,
                GameInfoStatus.STATUS_DOWNLOAD_ING, downloadInfo.mPath, downloadInfo.mVersion,
                downloadInfo.mNotificationID, downloadInfo.mDownloadUrl);
        notifyListenerDataChanged(downloadInfo.mPackageName, false);
    }

    @Override
    public void onUpdate(String packageName, int progress, int status, long downloadLength,
            int downloadVelocity, long currentLength) {
        // Progress tick. The cache, manager list and record are all updated before listeners are
        // notified.
        dumpLogs("onUpdate \t\t" + packageName + " , \tprogress:" + progress + " , \tstate:"
                + status);
        updateDownloadInfoStatus(packageName, progress, status, downloadLength);
        GameInfo prepareGame = getGameInfoByPackageName(packageName);
        GameInfoStatus gameStatus = transformDownloadStateToGameInfoStatus(status);
        // This must run before updateGameInfoStatusByPackageNameWhenUpdate overwrites the cached
        // status; otherwise every tick would compare the new status with itself and never count as
        // a change. A missing cache entry counts as unchanged.
        boolean isChanged = isGameStatusChanged(prepareGame, gameStatus);
        updateGameInfoStatusByPackageNameWhenUpdate(packageName, progress, gameStatus,
                downloadVelocity, currentLength);
        updateGameManagerData(packageName, progress, downloadLength, gameStatus,
                downloadVelocity, currentLength);
        // For example, a cached DOWNLOAD_ING with a new downloading state sends only a progress
        // callback, while a cached PAUSE moving to downloading sends a status callback.
        notifyListenerDataChanged(packageName, isDelayRefresh(gameStatus, isChanged));
    }


    @Override
    public void onEnd(String packageName, int status) {
        // The download finished or failed. Progress is forced to 100, a length of -1 keeps the
        // stored size, and velocity and current length are reset to 0 in both the cache and the
        // manager list.
        dumpLogs("onEnd\t\t" + packageName + " , \tstate:" + status);
        updateDownloadInfoStatus(packageName, 100, status, -1);
        GameInfoStatus transformStatus = transformDownloadStateToGameInfoStatus(status);
        updateGameInfoStatusByPackageNameWhenEnd(packageName, 100, transformStatus);
        updateGameManagerData(packageName, 100, -1, transformStatus, 0, 0);
        notifyListenerDataChanged(packageName, false);
    }

    @Override
    public void onDownloadIcon(String dropicon) {
    }

    @Override
    public void onCancel(String packageName) {
        // The record is removed first, so the status recomputed next falls back to the installed
        // state or NEW instead of the cancelled download.
        dumpLogs("onCancel " + packageName);
        sDownloadPackages.remove(packageName);
        // May drop the manager entry: it goes if it ends up NEW, or if it is updateable without an
        // earlier download.
        updateGameManagerData(packageName);
        updateGameInfoStatus(packageName);
        notifyListenerDataChanged(packageName, false);
    }
    
    @Override
    public void onDelete(String packageName) {
        // Follows the same steps and order as onCancel: drop the record, recompute and possibly
        // drop the manager entry, refresh the cache, notify.
        dumpLogs("onDelete " + packageName);
        sDownloadPackages.remove(packageName);
        updateGameManagerData(packageName);
        updateGameInfoStatus(packageName);
        notifyListenerDataChanged(packageName, false);
    }

    /**
     * Converts DownloadManager state codes into UI statuses. Any code not listed is logged and
     * becomes STATUS_NEW.
     */
    private static GameInfoStatus transformDownloadStateToGameInfoStatus(int state) {
        GameInfoStatus status = GameInfoStatus.STATUS_DOWNLOAD_ING;
        switch (state) {
            case DownloadInfo.STATE_DOWNLODING:
                status = GameInfoStatus.STATUS_DOWNLOAD_ING;
                break;
            case DownloadInfo.STATE_PAUSE:
                status = GameInfoStatus.STATUS_DOWNLOAD_PAUSE;
                break;
            case DownloadInfo.STATE_STOP:
                status = GameInfoStatus.STATUS_DOWNLOAD_STOP;
                break;
            case DownloadInfo.STATE_DOWNLOADED:
                status = GameInfoStatus.STATUS_DOWNLOAD_DONE;
                break;
            case DownloadInfo.STATE_PENDING:
                status = GameInfoStatus.STATUS_DOWNLOAD_PENDING;
                break;
            default:
                Logger.d(TAG, "onUpdate unknow state = " + state);
                status = GameInfoStatus.STATUS_NEW;
                break;
        }
        return status;
    }

    /**
     * Progress-only (delayed) refresh applies only while downloading with an unchanged status;
     * every other case sends a full status change.
     */
    private boolean isDelayRefresh(GameInfoStatus status, boolean isChanged) {
        //如果下载中且状态没改变,则为延迟刷新
        return !isChanged && status == GameInfoStatus.STATUS_DOWNLOAD_ING;
    }

    /**
     * Returns false when there is no cached GameInfo, so a first tick for an uncached package is
     * not treated as a status change.
     */
    private boolean isGameStatusChanged(GameInfo gameInfo, GameInfoStatus newStatus) {
        boolean isChanged = false;
        if (gameInfo != null && gameInfo.status != newStatus) {
            //如果状态改变,则为非延迟刷新
            isChanged = true;
        }
        return isChanged;
    }

    /**
     * 更新GameManager
     * 
     * @param packageName
     * @param mGameInfoStatus
     */
    private void updateGameManagerData(String packageName, int progress, long length, GameInfoStatus mGameInfoStatus,
                int downloadVelocity, long currentLength) {
        // Updates every manager entry with this package name, not just the first. A length of -1,
        // as onEnd passes, leaves size and currentLength unchanged.
        for (GameInfo mInfo : sGameManageData) {
            if (mInfo.packagename.equals(packageName)) {
                mInfo.download_progress = progress;
                mInfo.status = mGameInfoStatus;
                mInfo.sort_state = transformStatusToState(mGameInfoStatus);
                mInfo.downloadVelocity = downloadVelocity;
                if (length != -1) {
                    // update download length
                    mInfo.size = CommonUtils.formatSize(length);
                    mInfo.currentLength = currentLength;
                }
            }
        }
    }

    /**
     * 更新GameManager数据
     * 
     * @param packageName
     * @param mGameInfoStatus
     */
    private void updateGameManagerData(String packageName, GameInfoStatus mGameInfoStatus) {
        // Changes only status and its sort key; progress and sizes stay as they are.
        for (GameInfo mInfo : sGameManageData) {
            if (mInfo.packagename.equals(packageName)) {
                mInfo.status = mGameInfoStatus;
                mInfo.sort_state = transformStatusToState(mGameInfoStatus);
            }
        }
    }

    /**
     * 更新GameManager item数据
     * 
     * @param packageName
     */
    private void updateGameManagerData(String packageName) {
        // Recomputes one manager entry from the download and install stores and prunes it. An
        // entry not in the list is ignored.
        GameInfo mGameInfo = getGameInfoFromGameManager(packageName);
        if (mGameInfo != null) {
            updateGameInfoStatus(mGameInfo);
            // Drops an updateable entry whose cached GameInfo never had a download, meaning it was
            // only shown because of a partial download that is now gone.
            if (isUpdateShouldBeRemoved(mGameInfo)) {
                sGameManageData.remove(mGameInfo);
            }
            // An entry that recomputes to NEW is neither downloading nor installed, so it no
            // longer belongs in the manager list.
            if (mGameInfo.status == GameInfoStatus.STATUS_NEW) {
                sGameManageData.remove(mGameInfo);
            }
        }
    }

    /**
     * 判断是否是之前已经下载到一部分的游戏被卸载掉或清除数据导致的
     * 
     * @param mGameInfo
     */
    private boolean isUpdateShouldBeRemoved(GameInfo mGameInfo) {
        // True only when a cached GameInfo exists, the manager entry is UPDATEABLE and the cached
        // entry's isDownloadedOldVersion is false. Any other combination keeps the entry.
        boolean isUpdateShouldBeRemoved = false;
        GameInfo mInfo = getGameInfoByPackageName(mGameInfo.packagename);
        if (mInfo == null) {
            // mInfo is null
        } else if (mGameInfo.status == GameInfoStatus.STATUS_UPDATEABLE) {
            // 之前没有下载到更新
            if (!mInfo.isDownloadedOldVersion) {
                isUpdateShouldBeRemoved = true;
            }
        }
        return isUpdateShouldBeRemoved;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only intents with both an action and a data URI are handled. For "package:" URIs the
        // scheme-specific part is the package name.
        if (action != null && intent.getData() != null) {
            String packageName = intent.getData().getSchemeSpecificPart();
            if (!TextUtils.isEmpty(packageName)) {
                dumpLogs("onReceive action:\t" + action);

                // The two checks are independent; a changed-package intent counts as an add, so
                // its PackageInfo is read again.
                if (isAppAdded(action)) {
                    handlePackageAdded(context, packageName);
                }
                if (isAppRemoved(action)) {
                    handlePackageRemoved(context, packageName);
                }
                // Listeners get a status change for every non-empty package name, even if neither
                // check matched.
                notifyUIPakcageChanged(packageName);
            }
        }
    }

    /**
     * Handles a package addition (or change) in order: record the install, promote any silent
     * download of it, delete the APK, refresh the statuses, then add the recommendation row and
     * clear the notification.
     */
    private void handlePackageAdded(Context context, String packageName) {
        PackageInfo addedPackage = getPackageInfoByName(context, packageName);
        // A package the PackageManager cannot find returns null, and nothing is changed.
        if (addedPackage != null) {
            dumpLogs("onReceive packageAdded:\t" + packageName
                    + " , remove it from sInstalledPackages");
            sInstalledPackages.put(packageName, addedPackage);

            DownloadManager downloadMgr = DownloadManager
                    .getInstance(context);
            // A silent download of the package just installed becomes a normal download, is added
            // to the in-memory downloads and gets a manager entry, so the game shows as managed.
            DownloadInfo info = downloadMgr.getDownloadInfoFromSilentList(context, packageName);
            if (info != null) {
                downloadMgr.changeDownloadTypeFromSQL(info, DownloadInfo.DOWNLOAD_TYPE_NORMAL);
                downloadMgr.deleteOlderGameDownload(packageName, info.mVersion);
                sDownloadPackages.put(packageName, info);
                GameInfo gameInfo = transformDownloadInfoToGameInfo(info);
                sGameManageData.add(gameInfo);
            }
            // 安装成功, 可删除
            deleteApkFile(context, packageName, false);
            // The true flag resets cached progress to 0 before the status is recomputed, so the
            // installed game no longer shows download progress.
            updateGameInfoStatus(packageName, true);
            updateStatusWhenInstalledGame(packageName);
            // Runs only when sDownloadPackages has a record for the package, that is, for packages
            // downloaded through this model.
            insertRecomLaunchItemWhenPackageDownloaded(context, packageName);
            clearInstalledNotifycation(context, packageName);
        }
    }
    
    /**
     * Uses get-or-create, so an unknown package yields a blank entry whose notificationID of 0
     * means there is nothing to cancel. Failures from the notification service are logged rather
     * than thrown.
     */
    public static void clearInstalledNotifycation(Context context, String packageName) {
        GameInfo gameInfo = getGameInfoFromCache(packageName);
        if (gameInfo != null && gameInfo.notificationID != 0) {
            try {
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(gameInfo.notificationID);
            } catch (Exception e) {
                dumpLogs("NotificationManager-> clear notifycation error!!");
            }
        }
    }

    /**
     * Looks up the package's download record and hands it to DownloadManager; showPrompt is passed
     * through unchanged.
     */
    private static void deleteApkFile(Context context, String packageName, boolean showPrompt) {
        DownloadInfo info = sDownloadPackages.get(packageName);
        DownloadManager.getInstance(context).deleteApkFile(context, info, showPrompt);
    }

    private void notifyUIPakcageChanged(String packageName) {
        // Debug log, then a status-change notification to all listeners.
        dumpLogs("onReceive call notifyListenerDataChanged  "
                + packageName);
        notifyListenerDataChanged(packageName, false);
    }

    private void handlePackageRemoved(Context context, String packageName) {
        dumpLogs("onReceive packageRemoved:\t" + packageName
                + " , remove it from sInstalledPackages");
        // The installed entry is removed first, so the recomputations below no longer see the
        // package as installed.
        sInstalledPackages.remove(packageName);

        updateGameInfoStatus(packageName);
        // Then manager entries are reconciled with their download records, and entries whose
        // download was deleted are dropped.
        updateStatusWhenUninstalledGame(packageName);
        deleteRecomLaunchItem(context, packageName);
    }

    private void deleteRecomLaunchItem(Context context, String packageName) {
        GameCenterProviderHelper.deleteExistDialogInstalledlistItem(context,
                packageName);
    }

    private void insertRecomLaunchItemWhenPackageDownloaded(Context context, String packageName){
        if(sDownloadPackages.containsKey(packageName)){
            // Inserts the row only when a download record exists, and passes that record's mId
            // along with the package name.
            GameCenterProviderHelper.insertExistDialogRecomGames(context, "empty",sDownloadPackages.get(packageName).mId, packageName, "0", "recom_launch");
        }
    }

    public static void clearDatas(Context context) {
        // Empties the game cache, manager list and download map but not sInstalledPackages, so the
        // next loadLocalPackages reloads only downloads and manager data. DownloadManager still
        // holds this model as its callback target.
        dumpLogs("clearDatas,   clear datas !!!!!!!!!!!");
        sGamesCache.clear();
        sGameManageData.clear();
        sDownloadPackages.clear();
    }

    private boolean isAppAdded(String action) {
        // Package changes and external apps becoming available are handled the same way as a fresh
        // install.
        if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_CHANGED)
                || action.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isAppRemoved(String action) {
        // External apps becoming unavailable are handled like an uninstall.
        if (action.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE)
                || action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            return true;
        } else {
            return false;
        }
    }

    private PackageInfo getPackageInfoByName(Context context,
            String packageName) {
        // Returns null when the package is not installed; NameNotFoundException is logged and not
        // rethrown.
        PackageInfo packageInfo = null;
        PackageManager pm = context.getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * Reference-counted. With two screens registering, the count goes to 2; the first
     * unRegisterReceiver lowers it to 1 and does nothing, and the second lowers it to 0 and
     * unregisters the network receiver. All receivers are attached to the application context, so
     * they do not depend on the calling activity.
     */
    public void registerReceiver(Context context) {
        if (mRegisterAge != 0) {
            mRegisterAge++;
            return;
        } else {
            mRegisterAge++;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.getApplicationContext().registerReceiver(mNetworkStateChangeReceiver, filter);

        if (!mIsInstalledLoaded) {
            mIsInstalledLoaded = true;
            // InstalledReceiver
            IntentFilter packageFilter = new IntentFilter(
                    Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            // Package intents carry a "package:" data URI, so this filter needs that scheme to
            // match them.
            packageFilter.addDataScheme("package");
            context.getApplicationContext().registerReceiver(this, packageFilter);
            // MountReceiver
            IntentFilter mountFilter = new IntentFilter();
            mountFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
            mountFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
            context.getApplicationContext().registerReceiver(this, mountFilter);
        }
    }

    public void unRegisterReceiver(Context context) {
        // Unregisters only when the count returns to exactly zero; extra calls push it below zero.
        mRegisterAge--;
        if (mRegisterAge == 0) {
            unregisterReceiverWithTryCatch(context);
        }
    }

    private void unregisterReceiverWithTryCatch(Context context) {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; here
        // such errors are logged instead of reaching the caller.
        try {
            context.getApplicationContext().unregisterReceiver(mNetworkStateChangeReceiver);
        } catch (Exception e) {
            Logger.d(TAG, "GameCenterModel->unregisterReceiverWithTryCatch item2 error occur!!!");
            e.printStackTrace();
        }
    }
    
    public static boolean isPackageDownloaded(String packageName) {
        // True for any package with a download record in memory, whatever its state.
        return sDownloadPackages.containsKey(packageName);
    }
    
    public static boolean isPackageInstalled(String packageName) {
        return sInstalledPackages.containsKey(packageName);
    }
    
    /**
     * Returns a new list holding the finished downloads, newest first.
     */
    public List<GameInfo> getGameHomePromptData() {
        List<GameInfo> list = new ArrayList<GameInfo>(3);
        list.addAll(getGameDownloadDoneData());
        return list;
    }
    
    public List<GameInfo> getGameDownloadDoneData() {
        // Filters the manager list to DOWNLOAD_DONE and sorts newest first by last_modified.
        List<GameInfo> list = new ArrayList<GameInfo>();
        for (GameInfo mGameInfo : sGameManageData) {
            if(mGameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_DONE) {
                list.add(mGameInfo);
            }
        }
        Collections.sort(list, dateComparator);
        return list;
    }

    /**
     * 获取正在下载任务的列表
     */
    public List<GameInfo> getDownloadingItems() {
    	List<GameInfo> downloadingItems = null;
        // An empty list gives a new empty result. Otherwise only non-null entries with status
        // DOWNLOAD_ING are returned; paused, stopped and pending ones are left out.
        if (sGameManageData == null || sGameManageData.size() == 0) {
            downloadingItems = new ArrayList<GameInfo>(0);
        } else {
            downloadingItems = new ArrayList<GameInfo>(3);
            for (GameInfo gameinfo : sGameManageData) {
                if (gameinfo != null && gameinfo.status == GameInfoStatus.STATUS_DOWNLOAD_ING) {
                    downloadingItems.add(gameinfo);
                }
            }
        }
        return downloadingItems;
    }

    /**
     * Builds a manager entry from a download record. ver_code and download_version_code both take
     * the downloaded version, both download links take the same URL, and the sort key is derived
     * from the converted status.
     */
    private GameInfo transformDownloadInfoToGameInfo(DownloadInfo downloadInfo) {
        Logger.d("gc_trace", "transformDownloadInfoToGameInfo : mState = " + downloadInfo.mState + ", packagename = " + downloadInfo.mPackageName);
        GameInfo gameinfo = new GameInfo();
        gameinfo.id = downloadInfo.mId;
        gameinfo.logo = downloadInfo.mIcon;
        gameinfo.appname = downloadInfo.mDownloadTitle;
        gameinfo.size = CommonUtils.formatSize(downloadInfo.mSize);
        gameinfo.packagename = downloadInfo.mPackageName;
        gameinfo.status = transformDownloadStateToGameInfoStatus(downloadInfo.mState);
        gameinfo.sort_state = transformStatusToState(gameinfo.status);
        gameinfo.ver_code = downloadInfo.mVersion;
        gameinfo.download_version_code = downloadInfo.mVersion;
        gameinfo.local_apk_url = downloadInfo.mPath;
        gameinfo.download_link = downloadInfo.mDownloadUrl;
        gameinfo.download_link_for_update = downloadInfo.mDownloadUrl;
        gameinfo.last_modified = downloadInfo.mLastModified;
        gameinfo.download_way = downloadInfo.mDownloadWay;
        gameinfo.download_progress = downloadInfo.mProgress;
        gameinfo.notificationID = downloadInfo.mNotificationID;
        gameinfo.currentLength = downloadInfo.mCurrentLength;
        return gameinfo;
    }

    /**
     * Mirrors a callback onto the stored record. A length of -1 keeps the previous mSize. Packages
     * without a record are ignored.
     */
    private static void updateDownloadInfoStatus(String packageName, int progress, int state,
            long length) {
        if (sDownloadPackages.containsKey(packageName)) {
            DownloadInfo updateInstance = sDownloadPackages.get(packageName);
            if (updateInstance != null) {
                updateInstance.mProgress = progress;
                updateInstance.mState = state;
                long val = (length == -1) ? updateInstance.mSize : length;
                updateInstance.mSize = val;
            }
        }
    }

    private static void updateDownloadInfoStatus(String packageName,
            int state) {
        // Changes only the state of an existing record; other fields and missing packages are left
        // alone.
        if (sDownloadPackages.containsKey(packageName)) {
            DownloadInfo updateInstance = sDownloadPackages.get(packageName);
            if (updateInstance != null) {
                updateInstance.mState = state;
            }
        }
    }

    /**
     * 更新GameInfo状态
     * 
     * @param gameinfo
     */
    public static void updateGameInfoStatus(GameInfo gameinfo) {
        // 先优先从下载列表获取状态及下载进度
        updateGameInfoStatusFromDowloadManager1st(gameinfo);
        // 在从安装列表获取状态
        updateGameInfoStatusFromPackageManger2nd(gameinfo);
    }

    /**
     * 通过packagename更新 状态
     * 
     * @param packageName
     */
    public static void updateGameInfoStatus(String packageName) {
        // Same as the two-argument form with progress not forced to zero beforehand.
        updateGameInfoStatus(packageName, false);
    }

    /**
     * 通过packagename更新 状态
     * 
     * @param packageName
     */
    public static void updateGameInfoStatus(String packageName, boolean isInstalledCall) {
        // A package not in the cache is only logged; nothing is created.
        if (!sGamesCache.containsKey(packageName)) {
            Logger.d(TAG, "sGamesCache 没有这个数据");
        } else {
            GameInfo gameInfo = sGamesCache.get(packageName);
            if(isInstalledCall) {
                // The download pass that follows resets progress to 0 anyway and copies the
                // record's progress back if one exists.
                gameInfo.download_progress = 0;
            }
            updateGameInfoStatus(gameInfo);
        }
    }

    /**
     * 优先从下载列表获取下载状态
     * 
     * @param gameinfo
     */
    public static void updateGameInfoStatusFromDowloadManager1st(GameInfo gameinfo) {
        // The entry starts from NEW and 0 progress each time, so a package with no download record
        // ends up NEW unless the install pass changes it.
        if (gameinfo != null && !TextUtils.isEmpty(gameinfo.packagename)) {
            gameinfo.download_progress = 0;
            gameinfo.status = GameInfoStatus.STATUS_NEW;
            if (!isPackageDownloaded(gameinfo.packagename)) {
                // Cleared here and read by isUpdateShouldBeRemoved to tell a plain update offer
                // from one linked to a past download.
                gameinfo.isDownloadedOldVersion = false;
                dumpLogs("updateGameInfoStatusFromDowloadManager1st\t" + gameinfo.packagename
                        + " not at download list!!!");
            } else {
                // has downloaded already, now you can download new version
                gameinfo.isDownloadedOldVersion = true;
                // The record's notification id, download way, state, path, progress, version, URL
                // and current length are copied onto the GameInfo.
                DownloadInfo update = sDownloadPackages.get(gameinfo.packagename);
                gameinfo.notificationID = update.mNotificationID;
                gameinfo.download_way = update.mDownloadWay;
                GameInfoStatus status = transformDownloadStateToGameInfoStatus(update.mState);
                updateGameInfoStatus(gameinfo, status, update.mPath, update.mProgress,
                        update.mVersion, update.mDownloadUrl,update.mCurrentLength);
                dumpLogs("updateGameInfoStatusFromDowloadManager1st " + gameinfo.appname
                        + "  at download list, new status= " + status);
            }
        } else {
            dumpLogs("updateGameInfoStatusFromDowloadManager1st gameInfo invalid!!");
        }
    }

    private static void updateGameInfoStatus(GameInfo gameinfo,
            GameInfoStatus status, String path, int progress, int version,
            String downloadUrl, long currentLength) {
        // Writes the fields taken from a download record in one place; it applies no checks or
        // conversions.
        gameinfo.status = status;
        gameinfo.local_apk_url = path;
        gameinfo.download_progress = progress;
        gameinfo.download_version_code = version;
        gameinfo.download_link_for_update = downloadUrl;
        gameinfo.currentLength = currentLength;
    }

    /**
     * Returns the first manager entry with this id, or null. Non-null entries are expected to have
     * a non-null id, since equals is called on it.
     */
    public GameInfo getGameInfoFromGameManagerById(String gameId) {
        GameInfo info = null;
        for(GameInfo mInfo : sGameManageData) {
            if(mInfo != null && mInfo.id.equals(gameId)) {
                info = mInfo;
                break;
            }
        }
        return info;
    }

    /**
     * Returns the first manager entry for the package, or null; null entries are skipped.
     */
    public GameInfo getGameInfoFromGameManager(String packageName) {
        GameInfo info = null;
        for(GameInfo mInfo : sGameManageData) {
            if(mInfo != null && mInfo.packagename.equals(packageName)) {
                info = mInfo;
                break;
            }
        }
        return info;
    }

    /**
     * Static form of the package lookup for callers without an instance; unlike the instance
     * method, it does not skip null entries.
     */
    public static GameInfo getGameInfoFromManager(String packageName) {
        GameInfo info = null;
        for(GameInfo mInfo : sGameManageData) {
            if(mInfo.packagename.equals(packageName)) {
                info = mInfo;
                break;
            }
        }
        return info;
    }

    /**
     * 根据已安装列表更新状态
     * @param gameinfo
     */
    public static void updateGameInfoStatusFromPackageManger2nd(GameInfo gameinfo) {
        if (gameinfo != null && !TextUtils.isEmpty(gameinfo.packagename)) {
            // Packages not installed keep whatever the download pass set.
            if (isPackageInstalled(gameinfo.packagename)) {
                PackageInfo packageInfo = getPackageInfo(gameinfo.packagename);
                // The installed version name is copied even when the status below does not change.
                gameinfo.current_version_name = packageInfo.versionName;
                // Installed at or above the offered version means INSTALLED. For example,
                // installed 20 against ver_code 18 gives INSTALLED; installed 15 against 18 falls
                // through to the update check.
                if (packageInfo.versionCode >= gameinfo.ver_code) {
                    gameinfo.status = GameInfoStatus.STATUS_INSTALLED;
                } else if (gameinfo.status == GameInfoStatus.STATUS_NEW
                        || gameinfo.status == GameInfoStatus.STATUS_DOWNLOAD_DONE) {
                    // 如果最新版本未下载
                    if (!isCurrentVersionDownloaded(gameinfo)) {
                        gameinfo.status = GameInfoStatus.STATUS_UPDATEABLE;
                    }
                }
            }
        } else {
            Logger.d(TAG, "更新状态时 gameInfo invalid!");
        }
    }

    private void updateGameInfoStatusByPackageNameWhenPending(String packageName,
            GameInfoStatus newStatus) {
        // Get-or-create, so a pending event for an uncached package creates its entry instead of
        // failing.
        GameInfo gameInfo = getGameInfoFromCache(packageName);
        gameInfo.status = newStatus;
    }

    private void updateGameInfoStatusByPackageNameWhenStart(String packageName,
            GameInfoStatus newStatus, String localPath, int version, int notificationID,
            String downloadURL) {
        // Stores the path, version, URL and notification id the later steps need, for example
        // clearing the notification after install.
        GameInfo gameInfo = getGameInfoFromCache(packageName);
        gameInfo.status = newStatus;
        gameInfo.local_apk_url = localPath;
        gameInfo.download_version_code = version;
        gameInfo.download_link_for_update = downloadURL;
        gameInfo.notificationID = notificationID;
    }

    private void updateGameInfoStatusByPackageNameWhenUpdate(String packageName, int progress,
            GameInfoStatus newStatus, int downloadVelocity, long currentLength) {
        // Overwrites the status, so callers that need the previous status must read it before
        // calling.
        GameInfo gameInfo = getGameInfoFromCache(packageName);
        gameInfo.status = newStatus;
        gameInfo.download_progress = progress;
        gameInfo.downloadVelocity = downloadVelocity;
        gameInfo.currentLength = currentLength;
    }

    private void updateGameInfoStatusByPackageNameWhenEnd(String packageName, int progress,
            GameInfoStatus newStatus) {
        // The end of a download is a final update with velocity and current length set to 0.
        updateGameInfoStatusByPackageNameWhenUpdate(packageName, progress, newStatus, 0, 0);
    }

    public void handleActivityCreated() {
        // Called through onActivityCreated each time a game activity is created.
        mAge++;
        dumpLogs("onActivityCreate       mAge++=" + mAge);
    }

    public void handleActivityDestroyed(Context context) {
        mAge--;
        dumpLogs("onActivityDestroyed       mAge--=" + mAge);
        // Using <= 0 rather than == 0 means an unmatched destroy also clears the data.
        if (mAge <= 0) {
            clearDatas(context);
        }
    }

    public static void cancelDownloadTask(Context context, GameInfo gameInfo) {
        dumpLogs("cancelDownloadTask " + gameInfo.appname
                + " ,   " + gameInfo.download_link_for_update);
        // The download is identified by its update URL, not by package name.
        DownloadManager.getInstance(context)
                .cancelDownload(gameInfo.download_link_for_update);
    }
    
    public static void deleteDownloadTask(Context context, GameInfo gameInfo) {
        dumpLogs("deleteDownloadTask " + gameInfo.appname
                + " ,   " + gameInfo.download_link_for_update);
        // For an installed game only the APK file is deleted, with a prompt. Otherwise the
        // download task is deleted by its URL.
        if (isAppInstalled(gameInfo.packagename)) {
            deleteApkFile(context, gameInfo.packagename, true);
        } else {
            DownloadManager downloadMgr = DownloadManager
                    .getInstance(context);
            downloadMgr.deleteDownloaded(gameInfo.download_link_for_update);
        }
    }
    
    public static boolean isAppInstalled(String packageName) {
        // An empty installed map returns false early; containsKey would give the same answer.
        if(sInstalledPackages == null || sInstalledPackages.size() == 0){
            return false;
        }
        return sInstalledPackages.containsKey(packageName);
    }

    public int getUnfinishedTaskNumber() {
        int count = 0;
        for (GameInfo gameInfo : sGameManageData) {
            // Counts every download status, finished ones included, so a downloaded but
            // uninstalled game counts as unfinished.
            if (gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_PAUSE ||
                    gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_DONE ||
                    gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_STOP ||
                    gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_ING ||
                    gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_PENDING) {
                count++;
            }
        }
        return count;
    }
    
    private void promptApkFileDeleted(Context context, String appName) {
        // Shows a long toast with the app name put into the string resource; a null context is
        // ignored.
        if (context != null) {
            Toast.makeText(context,
                    context.getResources().getString(R.string.game_apk_file_deleted, appName),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityCreated() {
        // The lifecycle callback forwards to handleActivityCreated, which keeps the activity
        // count.
        handleActivityCreated();

    }

    @Override
    public void onActivityDestroyed(Context context) {
        // The destroy callback forwards so the count can fall and trigger clearing.
        handleActivityDestroyed(context);
    }

    private void addGameManagerData(DownloadInfo downloadinfo, GameInfoStatus status) {
        // Existing-app records never get a manager entry.
        if (downloadinfo.mType != DownloadInfo.DOWNLOAD_TYPE_EXIST_IS_APP) {
            GameInfo gameinfo = transformDownloadInfoToGameInfo(downloadinfo);
            gameinfo.status = status;
            // The passed status and sort key 0 apply only when a new entry is added. An existing
            // entry takes its status from the record's mState instead.
            gameinfo.sort_state = 0;
            boolean downloadIsExit = false;
            for(GameInfo mGameInfo : sGameManageData) {
                if(mGameInfo.packagename.equals(gameinfo.packagename)) {
                    Logger.d("gc_trace", "has " + mGameInfo.appname + " already!");
                    GameInfoStatus mStatus = transformDownloadStateToGameInfoStatus(downloadinfo.mState);
                    mGameInfo.status = mStatus;
                    mGameInfo.sort_state = transformStatusToState(mStatus);
                    mGameInfo.ver_code = gameinfo.ver_code;
                    mGameInfo.download_version_code = gameinfo.ver_code;
                    mGameInfo.download_link_for_update = gameinfo.download_link;
                    mGameInfo.currentLength = gameinfo.currentLength;
                    
                    downloadIsExit = true;
                    break;
                }
            }
            if(!downloadIsExit) {
                Logger.d("gc_trace", gameinfo.appname + " is a new one");
                // New entries record the installed version, if any, so the manager can show the
                // current version next to the download.
                gameinfo.current_version_name = getInstalledVersionName(gameinfo.packagename);
                gameinfo.current_version_code = getInstalledVersionCode(gameinfo.packagename);
                sGameManageData.add(gameinfo);
            }
        }
    }
    
    private String getInstalledVersionName(String packageName) {
        // Returns an empty string for an empty package name or a package that is not installed.
        String installedVersionName = "";
        if(TextUtils.isEmpty(packageName)){
            return installedVersionName;
        }
        PackageInfo packageInfo = sInstalledPackages.get(packageName);
        if (packageInfo == null) {
            return installedVersionName;
        } else {
            return packageInfo.versionName;
        }
    }
    
    private int getInstalledVersionCode(String packageName) {
        // Returns 0 for an empty package name or a package that is not installed.
        int installedVersionCode = 0;
        if(TextUtils.isEmpty(packageName)){
            return installedVersionCode;
        }
        PackageInfo packageInfo = sInstalledPackages.get(packageName);
        if (packageInfo != null) {
            installedVersionCode = packageInfo.versionCode;
        }
        return installedVersionCode;
    }
    
    /**
     * 将状态转换为管理器列表的排序值
     */
    private int transformStatusToState(GameInfoStatus status) {
    	// Sort keys: downloading 0, paused or stopped 1, done 2, updateable 3, installed 4,
    	// anything else 5. Pending has no assignment of its own, so it keeps 0 and sorts with
    	// active downloads.
    	int state = 0;
        if (status == GameInfoStatus.STATUS_DOWNLOAD_ING) {
            state = 0;
        } else if (status == GameInfoStatus.STATUS_DOWNLOAD_PAUSE
                || status == GameInfoStatus.STATUS_DOWNLOAD_STOP) {
            state = 1;
        } else if (status == GameInfoStatus.STATUS_DOWNLOAD_DONE) {
            state = 2;
        } else if (status == GameInfoStatus.STATUS_UPDATEABLE) {
            state = 3;
        } else if (status == GameInfoStatus.STATUS_INSTALLED) {
            state = 4;
        } else if (status == GameInfoStatus.STATUS_DOWNLOAD_PENDING) {
        } else {
            state = 5;
        }
        return state;
    }

    private static boolean isGameUninstalled(GameInfo gameInfo) {
        // True for the five download statuses; this set backs the uninstalled manager tab.
        boolean isGameUninstalled = gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_DONE
                || gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_ING
                || gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_PAUSE
                || gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_STOP
                || gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_PENDING;
        return isGameUninstalled;
    }

    private void updateStatusWhenUninstalledGame(String packageName) {
        // Removals are collected and applied after the loop, because removing from the LinkedList
        // during the for-each would throw ConcurrentModificationException.
        List<GameInfo> removes = new ArrayList<GameInfo>(1);
        for (GameInfo gameInfo : sGameManageData) {
            if (gameInfo.packagename.equals(packageName)) {
                DownloadInfo downloadInfo = sDownloadPackages.get(packageName);
                if (downloadInfo == null) {
                    // With no download record the entry is left as it is.
                    continue;
                } else if (downloadInfo.mState == DownloadInfo.STATE_DELETED) {
                    removes.add(gameInfo);
                } else {
                    // An entry whose download still exists goes back to its download status, since
                    // the package is no longer installed.
                    gameInfo.status = transformDownloadStateToGameInfoStatus(downloadInfo.mState);
                    gameInfo.sort_state = transformStatusToState(gameInfo.status);
                }
            }
        }
        for (GameInfo gameInfo : removes) {
            sGameManageData.remove(gameInfo);
        }
    }
    
    /**
     * Updates only the first matching entry, marking it installed with sort key 4. It reads
     * sInstalledPackages, so handlePackageAdded must store the PackageInfo before calling this.
     */
    private void updateStatusWhenInstalledGame(String packageName) {
        for (GameInfo gameInfo : sGameManageData) {
            if (gameInfo.packagename.equals(packageName)) {
                gameInfo.status = GameInfoStatus.STATUS_INSTALLED;
                gameInfo.sort_state = 4;
                gameInfo.version = sInstalledPackages.get(packageName).versionName;
                gameInfo.ver_code = sInstalledPackages.get(packageName).versionCode;
                gameInfo.current_version_code = sInstalledPackages.get(packageName).versionCode;
                gameInfo.current_version_name = sInstalledPackages.get(packageName).versionName;
                break;
            }
        }
    }
    
    private void updateGameManagerData() {
        // Bulk reconcile at load time: install-based status, version name, then the sort key
        // derived from the final status.
        for(GameInfo gameinfo : sGameManageData) {
            updateGameInfoStatusFromPackageManger2nd(gameinfo);
            setVersionNamebyStatus(gameinfo);
            gameinfo.sort_state = transformStatusToState(gameinfo.status);
        }
    }
    
    private void setVersionNamebyStatus(GameInfo mInfo) {
        // INSTALLED and UPDATEABLE are set by updateGameInfoStatusFromPackageManger2nd only when
        // the package is in sInstalledPackages, which makes this lookup non-null in that path.
        if(mInfo.status == GameInfoStatus.STATUS_INSTALLED
                || mInfo.status == GameInfoStatus.STATUS_UPDATEABLE) {
            mInfo.version = sInstalledPackages.get(mInfo.packagename).versionName;
        }
    }
    
    public static List<GameInfo> getGameManagerData() {
        // Returns the live shared list, not a copy, so changes callers make affect the model
        // directly.
        return sGameManageData;
    }

    public static List<GameInfo> getDownloadingGameManagerData() {
        // Same five statuses as isGameUninstalled, collected into a new list.
        List<GameInfo> list = new ArrayList<GameInfo>();
        for (GameInfo mGameInfo : sGameManageData) {
            if(mGameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_ING
                    || mGameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_PAUSE
                    || mGameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_STOP
                    || mGameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_DONE
                    || mGameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_PENDING) {
                list.add(mGameInfo);
            }
        }
        return list;
    }
    
    public static List<GameInfo> getInstalledGameManagerData() {
        // Only entries whose status is exactly INSTALLED; updateable ones are left out.
        List<GameInfo> list = new ArrayList<GameInfo>();
        for (GameInfo mGameInfo : sGameManageData) {
            if(mGameInfo.status == GameInfoStatus.STATUS_INSTALLED) {
                list.add(mGameInfo);
            }
        }
        return list;
    }
    
    public static List<GameInfo> getInstalledAndUpgradeGameManagerData() {
        List<GameInfo> list = new ArrayList<GameInfo>();
        for (GameInfo mGameInfo : sGameManageData) {
            String mPackageName = mGameInfo.packagename;
            // Selects by whether the package is installed, not by status, so installed, updateable
            // and any other entry whose package is on the device all qualify.
            if(!TextUtils.isEmpty(mPackageName) && sInstalledPackages.containsKey(mPackageName)) {
                list.add(mGameInfo);
            }
        }
        return list;
    }
    
    public static List<GameInfo> getUpgradeGameManagerData() {
        // Entries marked UPDATEABLE, which means installed below the offered version with the
        // newer version not yet downloaded.
        List<GameInfo> list = new ArrayList<GameInfo>();
        for (GameInfo mGameInfo : sGameManageData) {
            if(mGameInfo.status == GameInfoStatus.STATUS_UPDATEABLE) {
                list.add(mGameInfo);
            }
        }
        return list;
    }
    
    public static List<GameInfo> getUninstalledGameManagerData() {
        List<GameInfo> list = new ArrayList<GameInfo>();
        // Entries in any download status, whether or not an older version is installed.
        for (GameInfo mGameInfo : sGameManageData) {
            if(isGameUninstalled(mGameInfo)) {
                list.add(mGameInfo);
            }
        }
        return list;
    }

    public void sortGameManagerData() {
        // Sorts the shared list in place. Collections.sort is stable, so entries with the same
        // sort_state keep their current relative order.
        Collections.sort(sGameManageData, comparator);
    }
}
