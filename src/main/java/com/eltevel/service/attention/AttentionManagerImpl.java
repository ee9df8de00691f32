package com.eltevel.service.attention;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.eltevel.ui.fragment.AttentionsInfo;
import com.eltevel.ui.fragment.IAttentionResult;
import com.eltevel.ui.fragment.SubscribeFragment;
import com.youku.data.SQLiteManagerTudou;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.vo.GuideTab;
import com.youku.vo.Podcast;
import com.youku.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscriptions (shows type 1, podcasts type 2). Signed out they are kept in the local
 * attention table, and each add, cancel and check answers through its callback before it returns.
 * Signed in they are the account's on the server alone: an add or cancel is posted there and the
 * local table stays the signed-out one's, and a check asks the server; the callback answers on the main thread.
 */
public class AttentionManagerImpl extends AttentionManager {

    /** Sent after a subscription is added or cancelled, so the subscribe tab can refresh. */
    public static final String ACTION_UPDATE_COUNT = "com.eltevel.subscribe.UPDATE_COUNT";

    private Handler loginHandler;

    @Override
    public void getAttentionList(int page, GetListCallBack callback) {
        try {
            callback.onSuccess(SQLiteManagerTudou.getAttentionList());
        } catch (Exception e) {
            callback.onFail(FAIL_ERROR_SQL);
        }
    }

    @Override
    public void getAttentionListByAtt(int type, GetListCallBack callback) {
        try {
            Podcast podcast = SQLiteManagerTudou.getAttentionList();
            for (int i = podcast.data.subs.size() - 1; i >= 0; i--) {
                if (podcast.data.subs.get(i).type != type) {
                    podcast.data.subs.remove(i);
                }
            }
            podcast.data.total = podcast.data.subs.size();
            callback.onSuccess(podcast);
        } catch (Exception e) {
            callback.onFail(FAIL_ERROR_SQL);
        }
    }

    @Override
    public void addAttention(Context context, String id, String name, String logo, boolean isPush, String isNew,
            int type, CallBack callback) {
        addAttention(context, id, name, logo, isPush, isNew, type, "", callback);
    }

    /**
     * name is the picture, logo the upload count, isPush the verified flag, isNew the title and the
     * last argument the latest item's title, as the callers pass them to the attention table.
     */
    @Override
    public void addAttention(final Context context, final String id, final String name, final String logo,
            final boolean isPush, final String isNew, final int type, final String customize_push_icon,
            final CallBack callback) {
        send(TudouURLContainer.getAddSubscribeUrl(id, String.valueOf(type)), callback, new Runnable() {
            public void run() {
                if (UserBean.getInstance().isLogin() || SQLiteManagerTudou.addToAttention(id, name, logo, isPush, isNew, 0, type,
                        customize_push_icon == null ? "" : customize_push_icon)) {
                    changed(context);
                    callback.success(id);
                } else {
                    callback.error(FAIL_ERROR_SQL);
                }
            }
        });
    }

    /** Signed in, the request is posted to the server and then, if it took, the step runs, which leaves the local table alone; signed out, the step alone. */
    private static void send(String url, final CallBack callback, final Runnable local) {
        if (!UserBean.getInstance().isLogin()) {
            local.run();
            return;
        }
        new HttpRequestManager().request(new HttpIntent(url, HttpIntent.POST, true), new IHttpRequest.IHttpRequestCallBack() {
            public void onSuccess(HttpRequestManager request) {
                if (JSON.parseObject(request.getDataString()).getIntValue("error") == 0) {
                    local.run();
                } else {
                    callback.error(FAIL_ERROR_SERVICE);
                }
            }

            public void onFailed(String failReason) {
                callback.error(FAIL_ERROR_NETWORK);
            }
        });
    }

    /** Signed in, posts the urls in turn from the first without a result, noting for each id whether the server took it, then runs the step. */
    private static void sendEach(final List<String> ids, final List<String> urls, final ArrayList<Results> results,
            final Runnable last) {
        final int i = results.size();
        if (i >= urls.size()) {
            last.run();
            return;
        }
        new HttpRequestManager().request(new HttpIntent(urls.get(i), HttpIntent.POST, true), new IHttpRequest.IHttpRequestCallBack() {
            public void onSuccess(HttpRequestManager request) {
                results.add(result(ids.get(i), JSON.parseObject(request.getDataString()).getIntValue("error") == 0));
                sendEach(ids, urls, results, last);
            }

            public void onFailed(String failReason) {
                results.add(result(ids.get(i), false));
                sendEach(ids, urls, results, last);
            }
        });
    }

    /** Which of the ids are subscribed: signed in, as the server answers; signed out, as the local table holds. */
    private static void check(List<String> ids, List<String> cates, final GetCallBack getCallBack) {
        if (!UserBean.getInstance().isLogin()) {
            getCallBack.onSucess(SQLiteManagerTudou.isAttention(new ArrayList<String>(ids)));
            return;
        }
        new HttpRequestManager().request(new HttpIntent(TudouURLContainer.getCheckSubscribeUrl(TextUtils.join(",", ids),
                TextUtils.join(",", cates)), true), new IHttpRequest.IHttpRequestCallBack() {
            public void onSuccess(HttpRequestManager request) {
                JSONArray answers = JSON.parseObject(request.getDataString()).getJSONArray("results");
                ArrayList<Results> results = new ArrayList<Results>();
                for (int i = 0; answers != null && i < answers.size(); i++) {
                    results.add(result(answers.getJSONObject(i).getString("id"), answers.getJSONObject(i).getIntValue("code") == 1));
                }
                getCallBack.onSucess(results);
            }

            public void onFailed(String failReason) {
                getCallBack.onFail(FAIL_ERROR_NETWORK);
            }
        });
    }

    @Override
    public void addAttention(final Context context, ArrayList<String> ids, ArrayList<String> names,
            ArrayList<String> isNews, ArrayList<String> cates, ArrayList<Integer> picIds, final GetCallBack getCallBack) {
        final ArrayList<Results> results = new ArrayList<Results>();
        if (UserBean.getInstance().isLogin()) {
            ArrayList<String> urls = new ArrayList<String>();
            for (int i = 0; i < ids.size(); i++) {
                int type = cates == null || i >= cates.size() ? SHOW_TYPE : Integer.parseInt(cates.get(i));
                urls.add(TudouURLContainer.getAddSubscribeUrl(ids.get(i), String.valueOf(type)));
            }
            sendEach(ids, urls, results, new Runnable() {
                public void run() {
                    changed(context);
                    getCallBack.onSucess(results);
                }
            });
            return;
        }
        for (int i = 0; i < ids.size(); i++) {
            int type = cates == null || i >= cates.size() ? SHOW_TYPE : Integer.parseInt(cates.get(i));
            String title = names == null || i >= names.size() ? "" : names.get(i);
            results.add(result(ids.get(i), SQLiteManagerTudou.addToAttention(ids.get(i), "", "", false, title, 0, type)));
        }
        changed(context);
        getCallBack.onSucess(results);
    }

    @Override
    public void addSQLAttention(ArrayList<GuideTab> addList, GetCallBack getCallBack) {
        ArrayList<Results> results = new ArrayList<Results>();
        for (GuideTab tab : addList) {
            String id = String.valueOf(tab.podcast_user_id);
            results.add(result(id, SQLiteManagerTudou.addToAttention(id, tab.avatar, "", false,
                    tab.podcast_user_nick, 0, PODCAST_TYPE)));
        }
        getCallBack.onSucess(results);
    }

    private static Results result(String id, boolean ok) {
        Results result = new Results();
        try {
            result.id = Integer.parseInt(id);
        } catch (NumberFormatException e) {
        }
        result.code = ok ? 1 : 0;
        result.desc = ok ? "success" : FAIL_ERROR_SQL;
        return result;
    }

    @Override
    public void cancelAttention(final Context context, final String id, int category, final CallBack callback) {
        send(TudouURLContainer.getCancelSubscribeUrl(id, String.valueOf(category)), callback, new Runnable() {
            public void run() {
                if (UserBean.getInstance().isLogin() || SQLiteManagerTudou.deleteAttention(id)) {
                    changed(context);
                    callback.success(CANCEL_ATTENTION_SUCCESS, id);
                } else {
                    callback.error(FAIL_ERROR_SQL);
                }
            }
        });
    }

    @Override
    public void cancelAttention(final Context context, final ArrayList<String> ids, int category, final CallBack callback) {
        if (UserBean.getInstance().isLogin()) {
            ArrayList<String> urls = new ArrayList<String>();
            for (String id : ids) {
                urls.add(TudouURLContainer.getCancelSubscribeUrl(id, String.valueOf(category)));
            }
            final ArrayList<Results> results = new ArrayList<Results>();
            sendEach(ids, urls, results, new Runnable() {
                public void run() {
                    changed(context);
                    for (Results result : results) {
                        if (result.code != 1) {
                            callback.error(FAIL_ERROR_SERVICE);
                            return;
                        }
                    }
                    callback.success(CANCEL_ATTENTION_SUCCESS, ids);
                }
            });
            return;
        }
        if (SQLiteManagerTudou.deleteAttention(ids)) {
            changed(context);
            callback.success(CANCEL_ATTENTION_SUCCESS, ids);
        } else {
            callback.error(FAIL_ERROR_SQL);
        }
    }

    /** Tells the home screen, and has the subscribe tab load again when it shows next. */
    private static void changed(Context context) {
        SubscribeFragment.mRefreshKey = true;
        if (context != null) {
            context.sendBroadcast(new Intent(ACTION_UPDATE_COUNT));
        }
    }

    @Deprecated
    @Override
    public void isAttention(String id, CallBack callback) {
        callback.success(SQLiteManagerTudou.isAttention(id));
    }

    @Override
    public void isAttention(ArrayList<String> ids, ArrayList<String> cates, GetCallBack getCallBack) {
        check(ids, cates, getCallBack);
    }

    @Override
    public void isAttention(final ArrayList<String> ids, final ArrayList<String> cates, final CallBack callBack) {
        check(ids, cates, new GetCallBack() {
            public void onSucess(ArrayList<Results> results) {
                final ArrayList<AttentionsInfo> followed = new ArrayList<AttentionsInfo>();
                for (int i = 0; i < results.size() && i < ids.size(); i++) {
                    if (results.get(i).code == 1) {
                        String type = cates.isEmpty() ? "" : cates.get(Math.min(i, cates.size() - 1));
                        followed.add(new AttentionsInfo(ids.get(i), ids.get(i),
                                "1".equals(type) ? SHOW_TYPE : PODCAST_TYPE));
                    }
                }
                callBack.success(new IAttentionResult() {
                    public ArrayList<AttentionsInfo> getAttentions() {
                        return followed;
                    }
                });
            }

            public void onFail(String errorType) {
                callBack.error(errorType);
            }
        });
    }

    @Override
    public void isAttention(Activity context, List<String> ids, List<String> cates, GetCallBack getCallBack) {
        check(ids, cates, getCallBack);
    }

    @Override
    public boolean isContainAttention(long showid) {
        return SQLiteManagerTudou.isContainAttention(showid);
    }

    @Override
    public void deleteLocalAttention() {
        SQLiteManagerTudou.deleteAllAttention();
    }

    @Override
    public boolean deleteLocalAttention(String uid) {
        return SQLiteManagerTudou.deleteAttention(uid);
    }

    @Override
    public void deleteLocalAttention(ArrayList<String> ids, DeleteCallBack callBack) {
        if (SQLiteManagerTudou.deleteAttention(ids)) {
            callBack.onSuccess();
        } else {
            callBack.onFail(FAIL_ERROR_SQL);
        }
    }

    @Override
    public long getLoaclAttentionCount() {
        return SQLiteManagerTudou.getLocalSubCount();
    }

    /** Signed in: the handler is told at once; the local subscriptions stay the signed-out ones. */
    @Override
    public void onUserLoginCallBack(Handler handler) {
        loginHandler = handler;
        uploadLocalAttention();
    }

    @Override
    public void onUserQuitCallBack() {
        loginHandler = null;
    }

    /** The local table keeps the signed-out subscriptions; the account's are the server's. */
    @Override
    public void uploadLocalAttention() {
        if (loginHandler != null) {
            loginHandler.sendEmptyMessage(0);
        }
    }
}
