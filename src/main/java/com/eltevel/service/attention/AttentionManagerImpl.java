package com.eltevel.service.attention;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.eltevel.ui.fragment.AttentionsInfo;
import com.eltevel.ui.fragment.IAttentionResult;
import com.youku.data.SQLiteManagerTudou;
import com.youku.vo.GuideTab;
import com.youku.vo.Podcast;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscriptions (shows type 1, podcasts type 2) kept in the local attention table. Each add,
 * cancel and check answers through its callback before it returns.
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
    public void addAttention(Context context, String id, String name, String logo, boolean isPush, String isNew,
            int type, String customize_push_icon, CallBack callback) {
        if (SQLiteManagerTudou.addToAttention(id, name, logo, isPush, isNew, 0, type,
                customize_push_icon == null ? "" : customize_push_icon)) {
            changed(context);
            callback.success(id);
        } else {
            callback.error(FAIL_ERROR_SQL);
        }
    }

    @Override
    public void addAttention(Context context, ArrayList<String> ids, ArrayList<String> names,
            ArrayList<String> isNews, ArrayList<String> cates, ArrayList<Integer> picIds, GetCallBack getCallBack) {
        ArrayList<Results> results = new ArrayList<Results>();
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
    public void cancelAttention(Context context, String id, int category, CallBack callback) {
        if (SQLiteManagerTudou.deleteAttention(id)) {
            changed(context);
            callback.success(CANCEL_ATTENTION_SUCCESS, id);
        } else {
            callback.error(FAIL_ERROR_SQL);
        }
    }

    @Override
    public void cancelAttention(Context context, ArrayList<String> ids, int category, CallBack callback) {
        if (SQLiteManagerTudou.deleteAttention(ids)) {
            changed(context);
            callback.success(CANCEL_ATTENTION_SUCCESS, ids);
        } else {
            callback.error(FAIL_ERROR_SQL);
        }
    }

    private static void changed(Context context) {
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
        getCallBack.onSucess(SQLiteManagerTudou.isAttention(ids));
    }

    @Override
    public void isAttention(ArrayList<String> ids, ArrayList<String> cates, CallBack callBack) {
        final ArrayList<AttentionsInfo> followed = new ArrayList<AttentionsInfo>();
        ArrayList<Results> results = SQLiteManagerTudou.isAttention(ids);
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

    @Override
    public void isAttention(Activity context, List<String> ids, List<String> cates, GetCallBack getCallBack) {
        getCallBack.onSucess(SQLiteManagerTudou.isAttention(new ArrayList<String>(ids)));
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

    /** Signed in: the handler is told once the local subscriptions are kept for the account. */
    @Override
    public void onUserLoginCallBack(Handler handler) {
        loginHandler = handler;
        uploadLocalAttention();
    }

    @Override
    public void onUserQuitCallBack() {
        loginHandler = null;
    }

    /** The subscriptions stay in the local table, which the account's lists read. */
    @Override
    public void uploadLocalAttention() {
        if (loginHandler != null) {
            loginHandler.sendEmptyMessage(0);
        }
    }
}
