/*
 * Singleton that runs network data requests on a cached thread pool and keeps track of requests
 * that belong to named groups. Each insertTask overload wraps its arguments into a
 * DataLoadRunnable carrying the current token and key, which reports to the given listener;
 * getResposne instead submits a DataLoadCallable and blocks until its response is ready. Grouped
 * requests are recorded per id in three maps guarded by mCacheTask's monitor: the live runnables,
 * whether the group was canceled, and its cancel listener. When the last runnable of a canceled
 * group finishes or cancels, the cancel listener is told once and the group's entries are dropped.
 */
package com.youku.laifeng.libcuteroom.model.loader;

import android.os.RemoteException;

import com.corncop.LaiFengContant;
import com.youku.laifeng.libcuteroom.MyLog;
import com.youku.laifeng.libcuteroom.model.data.BeanHttpResponse;
import com.youku.laifeng.libcuteroom.model.listener.OnDataLoaderListener;
import com.youku.laifeng.libcuteroom.model.listener.OnGroupListener;
import com.youku.laifeng.libcuteroom.model.port.service.IDataManagerServiceCancelListener;
import com.youku.laifeng.libcuteroom.model.port.service.IDataManagerServiceListener;
import com.youku.laifeng.libcuteroom.utils.FileUtils;
import com.youku.laifeng.libcuteroom.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DataLoader {

    /**
     * Token and key are copied into each runnable or callable when it is built, so setToken and
     * setKey affect only requests created afterwards.
     */
    private String mToken = null;

    private String mKey = null;

    public static final String VERSION_UPGRAD = "VERSION_UPGRAD";

    public static final String INVALID_TOKEN = "INVALID_TOKEN";

    public static final String LOGIN_INNEED = "LOGIN_INNEED";

    /**
     * Requests kept for replay through questRestore; getRestore returns this list itself, so
     * callers share and can change it.
     */
    private List<RestoreQuest> mRestore = null;

    /**
     * A cached pool reuses idle threads and starts new ones on demand, so a request never waits
     * behind another for a thread.
     */
    private ExecutorService mPool = null;

    private static DataLoader mLoader = null;

    private static Object mMutex = new Object();

    /**
     * Group id to its still-running runnables; this map's monitor also guards mCacheStatus and
     * mCacheCallback, so all three change together.
     */
    private final Map<String, List<DataLoadRunnable>> mCacheTask;

    /**
     * Group id to whether cancelGroupTaskById was called for it; false when the group is first
     * created.
     */
    private final Map<String, Boolean> mCacheStatus;

    /**
     * Group id to the cancel listener from the group's first insertGroupTask call; later calls
     * with the same id do not replace it.
     */
    private final Map<String, IDataManagerServiceCancelListener> mCacheCallback;

    /**
     * Passed to every grouped runnable so it can leave its group; finish and cancel run identical
     * bookkeeping.
     */
    private OnGroupListener groupListener = new OnGroupListener() {
        @Override
        public void finish(String id, DataLoadRunnable runnable) {
            synchronized (mCacheTask) {
                if (mCacheTask.containsKey(id)) {
                    List<DataLoadRunnable> listRunnable = mCacheTask.get(id);
                    if (listRunnable.contains(runnable)) {
                        listRunnable.remove(runnable);
                    }
                    // Example: a canceled group "g" with two runnables gets
                    // onDataDirectCancel("g") only when the second one leaves; a group never
                    // canceled is removed with no callback.
                    if (listRunnable.size() == 0) {
                        // mCacheStatus has an entry for every id held in mCacheTask, since both
                        // are put and removed together, so the unboxing finds a value.
                        boolean insertCallback = mCacheStatus.get(id);
                        if (insertCallback) {
                            try {
                                IDataManagerServiceCancelListener cancelListener = mCacheCallback
                                        .get(id);
                                // A RemoteException from the listener is only printed in DEBUG
                                // builds; the group's entries are still cleared below.
                                cancelListener.onDataDirectCancel(id);
                            } catch (RemoteException e) {
                                if (LaiFengContant.DEBUG) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Removing all three entries lets a later insertGroupTask with this id
                        // start a fresh group, not canceled and with its own cancel listener.
                        mCacheTask.remove(id);
                        mCacheStatus.remove(id);
                        mCacheCallback.remove(id);
                    }
                }
            }
        }

        @Override
        public void cancel(String id, DataLoadRunnable runnable) {
            synchronized (mCacheTask) {
                if (mCacheTask.containsKey(id)) {
                    List<DataLoadRunnable> listRunnable = mCacheTask.get(id);
                    if (listRunnable.contains(runnable)) {
                        listRunnable.remove(runnable);
                    }
                    if (listRunnable.size() == 0) {
                        boolean insertCallback = mCacheStatus.get(id);
                        if (insertCallback) {
                            try {
                                IDataManagerServiceCancelListener cancelListener = mCacheCallback
                                        .get(id);
                                cancelListener.onDataDirectCancel(id);
                            } catch (RemoteException e) {
                                if (LaiFengContant.DEBUG) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        mCacheTask.remove(id);
                        mCacheStatus.remove(id);
                        mCacheCallback.remove(id);
                    }
                }
            }
        }
    };

    /**
     * Only getLoader calls this, so the maps, pool and restore list are created once for the
     * singleton.
     */
    private DataLoader() {
        mCacheTask = new HashMap<String, List<DataLoadRunnable>>();
        mCacheStatus = new HashMap<String, Boolean>();
        mCacheCallback = new HashMap<String, IDataManagerServiceCancelListener>();
        mPool = Executors.newCachedThreadPool(new DataLoaderThreadFactory());
        mRestore = new ArrayList<DataLoader.RestoreQuest>();
    }

    private void checkToken(IDataManagerServiceListener listener, String url, String args,
            String bigArgs, int type, String cookie) {
        if (mToken == null) {
            mRestore.add(new RestoreQuest(listener, url, args, bigArgs, type, cookie));
            String[] keys = FileUtils.readkey();
            if (keys != null && keys.length == 2) {
                mKey = keys[0];
                mToken = keys[1];
            }
        }
    }

    /**
     * Lazily builds the singleton; the inner null check under mMutex keeps two racing callers from
     * each constructing one.
     */
    public static DataLoader getLoader() {
        if (mLoader == null) {
            synchronized (mMutex) {
                if (mLoader == null) {
                    mLoader = new DataLoader();
                }
            }
        }
        return mLoader;
    }

    public List<RestoreQuest> getRestore() {
        return mRestore;
    }

    /**
     * Queues the request and returns at once; the result reaches only the listener, and this
     * overload passes neither a big-args map nor a cookie.
     */
    public void insertTask(OnDataLoaderListener listener, String url, String args, int type) {
        DataLoadRunnable loader = new DataLoadRunnable(listener, url, type,
                Utils.convertStrToMap(args), null, mToken, mKey);
        mPool.execute(loader);
    }

    /**
     * Same as above, with a second, large argument string converted into its own map.
     */
    public void insertTask(OnDataLoaderListener listener, String url, String args, String bigArgs,
            int type) {
        DataLoadRunnable loader = new DataLoadRunnable(listener, url, type,
                Utils.convertStrToMap(args), Utils.convertStrToMap(bigArgs), mToken, mKey);
        mPool.execute(loader);
    }

    /**
     * Overloads taking an IDataManagerServiceListener also hand a cookie string to the runnable.
     */
    public void insertTask(IDataManagerServiceListener listener, String url, String args, int type,
            String cookie) {
        DataLoadRunnable loader = new DataLoadRunnable(listener, url, type,
                Utils.convertStrToMap(args), null, cookie, mToken, mKey);
        mPool.execute(loader);
    }

    public void insertTask(IDataManagerServiceListener listener, String url, String args,
            String bigArgs, int type, String cookie) {
        DataLoadRunnable loader = new DataLoadRunnable(listener, url, type,
                Utils.convertStrToMap(args), Utils.convertStrToMap(bigArgs), cookie, mToken, mKey);
        mPool.execute(loader);
    }

    public void insertGroupTask(String id, IDataManagerServiceListener listener,
            IDataManagerServiceCancelListener cancelListener, String url, String args,
            String bigArgs, int type, String cookie) {
        // The runnable gets the group id and groupListener so it can remove itself from the group
        // when it ends or is canceled.
        DataLoadRunnable loader = new DataLoadRunnable(listener, url, type,
                Utils.convertStrToMap(args), Utils.convertStrToMap(bigArgs), cookie, id,
                groupListener, mToken, mKey);
        // Registration happens under the lock before execute, so the runnable is already in its
        // group's list when it reports finish or cancel.
        synchronized (mCacheTask) {
            List<DataLoadRunnable> listRunnable = null;
            if (mCacheTask.containsKey(id)) {
                listRunnable = mCacheTask.get(id);
            } else {
                // The first task for an id creates the group: an empty list, status not canceled,
                // and this call's cancel listener.
                listRunnable = new ArrayList<DataLoadRunnable>();
                mCacheTask.put(id, listRunnable);
                mCacheStatus.put(id, false);
                mCacheCallback.put(id, cancelListener);
            }
            listRunnable.add(loader);
        }
        mPool.execute(loader);
    }

    /**
     * Marks the group canceled and asks each of its runnables to cancel; an unknown id does
     * nothing.
     */
    public void cancelGroupTaskById(String id) {
        List<DataLoadRunnable> listRunnable = null;
        synchronized (mCacheTask) {
            if (mCacheTask.containsKey(id)) {
                // Setting the flag first means that whichever runnable leaves last triggers
                // onDataDirectCancel.
                mCacheStatus.put(id, true);
                // A copy is iterated outside the lock because finish and cancel remove entries
                // from the live list, under that lock, while this loop runs.
                listRunnable = new ArrayList<DataLoadRunnable>(mCacheTask.get(id));
            }
        }
        if (listRunnable != null) {
            for (DataLoadRunnable runnable : listRunnable) {
                runnable.cancelTask();
            }
        }
    }

    /**
     * 
     * @param url 下载地址
     * @param params 普通网络参数
     * @param type 网络请求类型
     */
    public BeanHttpResponse getResposne(String url, String params, int type) {
        // Delegates with null big-args, so only params is converted into a request map.
        return getResposne(url, params, null, type);
    }

    /**
     * 
     * @param url 下载地址
     * @param params 普通网络参数
     * @param bigparams 大容量网络参数
     * @param type 网络请求类型
     */
    public BeanHttpResponse getResposne(String url, String params, String bigparams, int type) {
        MyLog.d("DataLoader getResposne", url);
        // Unlike insertTask, the request runs on the pool while the caller waits for its result.
        DataLoadCallable dataCallable = new DataLoadCallable(url, type, Utils.convertStrToMap(params), Utils.convertStrToMap(bigparams), mToken, mKey);
        Future<BeanHttpResponse> future = mPool.submit(dataCallable);
        try {
            // future.get blocks the calling thread until the callable finishes; the second get
            // returns the same stored result without waiting again.
            if (future.get() != null)
                return future.get();
        } catch (InterruptedException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        } catch (ExecutionException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        }
        // An empty BeanHttpResponse stands for a null result, an interruption or a failure inside
        // the callable, so this method never returns null.
        return new BeanHttpResponse();
    }

    public void questRestore(RestoreQuest quest) {
        // Replays a stored request with the current token and key; while the token is null it does
        // nothing, and the quest is not removed from mRestore here.
        if (mToken != null) {
            DataLoadRunnable loader = new DataLoadRunnable(quest.getListener(), quest.getUrl(),
                    quest.getType(), Utils.convertStrToMap(quest.getArgs()),
                    Utils.convertStrToMap(quest.getBigArgs()), quest.getCookie(), mToken, mKey);
            mPool.execute(loader);
        }
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    /**
     * Holds one request's listener, URL, argument strings, type and cookie so questRestore can
     * rebuild it into a DataLoadRunnable later.
     */
    public class RestoreQuest {

        private String Url;

        private String Args;

        private String BigArgs;

        private int Type;

        private String Cookie;

        private IDataManagerServiceListener listener = null;

        public RestoreQuest(IDataManagerServiceListener listener, String url, String args,
                String bigArgs, int type, String cookie) {
            this.listener = listener;
            this.Url = url;
            this.Args = args;
            this.Type = type;
            this.Cookie = cookie;
            this.BigArgs = bigArgs;
        }

        public IDataManagerServiceListener getListener() {
            return listener;
        }

        public String getUrl() {
            return Url;
        }

        public String getArgs() {
            return Args;
        }

        public String getBigArgs() {
            return BigArgs;
        }

        public String getCookie() {
            return Cookie;
        }

        public int getType() {
            return Type;
        }
    }
}
