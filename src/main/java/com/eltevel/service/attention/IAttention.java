/*
 * Declares the follow (subscription) operations for shows and podcasts: adding, cancelling,
 * checking, listing, deleting local entries and uploading them. It also declares the callback
 * shapes those operations answer through. Single-id calls use CallBack, batch checks and adds use
 * GetCallBack with Results rows, page listings use GetListCallBack and list deletions use
 * DeleteCallBack. The string and int constants give callers fixed values to compare error kinds
 * and type codes against.
 */
package com.eltevel.service.attention;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.youku.vo.GuideTab;

import java.util.ArrayList;
import java.util.List;

public interface IAttention {
    public final static String FAIL_ERROR_LIMIT    = "LIMIT";
    public final static String FAIL_ERROR_SQL      = "SQL";
    public final static String FAIL_ERROR_NETWORK  = "NETWORK";
    public final static String FAIL_ERROR_SERVICE  = "SERVICE";
    
    public final static String CANCEL_ATTENTION_SUCCESS = "SUCCESS";
    
    public static final int    SHOW_TYPE   = 1;
    public static final int    PODCAST_TYPE = 2;
    
    /**
     * The answer to batch checks and adds: a list of Results on success, or an error kind as a
     * string.
     */
    abstract class GetCallBack {
        public abstract void onFail(String errorType);
        public abstract void onSucess(ArrayList<Results> list);
    }

    /**
     * Told how an add, a cancel or a check ended: success with what it found, or error with one
     * of the FAIL_ERROR_* kinds.
     */
    abstract class CallBack {
        /**
         * Both hooks default to doing nothing, so a caller overrides only the outcome it needs.
         */
        public void success(Object... params) {
        }

        public void error(Object... params) {
        }
    }

    /** Told the subscriptions of a page. */
    abstract class GetListCallBack {
        public abstract void onSuccess(com.youku.vo.Podcast podcast);

        public abstract void onFail(String errorType);
    }

    /** Told whether local subscriptions were deleted. */
    abstract class DeleteCallBack {
        public abstract void onSuccess();

        public abstract void onFail(String errorType);
    }

    /** Whether one id is subscribed: code 1 yes, 0 no. */
    class Results {
        public int id;
        public int code;
        public String desc;
    }

    public void getAttentionList(int Page, GetListCallBack callback);

    public void getAttentionListByAtt(int type, GetListCallBack callback);

    /**
     * The two single-id addAttention overloads take the same arguments; the later one also takes
     * customize_push_icon.
     */
    public void addAttention(Context context, String id, String name, String logo, boolean isPush,
            String isNew, int type, CallBack callback);

    public void cancelAttention(Context context, String id, int category, CallBack callback);

    /**
     * This check handles one id; the isAttention overloads below take lists of ids with their
     * cates.
     */
    @Deprecated
    public void isAttention(String id, CallBack callback);
    
    public void deleteLocalAttention();
    
    /**
     * Unlike the no-argument deleteLocalAttention, this one is tied to a uid and returns a boolean
     * result.
     */
    public boolean deleteLocalAttention(String uid);

    public boolean isContainAttention(long showid);

    public void onUserLoginCallBack(Handler Handler);

    public void onUserQuitCallBack();

    public void uploadLocalAttention();

    public long getLoaclAttentionCount();

    public void deleteLocalAttention(ArrayList<String> ids, final DeleteCallBack callBack);

    public void isAttention(ArrayList<String> ids, ArrayList<String> cates, GetCallBack getCallBack);

    /**
     * The same check answered as one IAttentionResult (success), listing the followed ids with
     * their types.
     */
    public void isAttention(ArrayList<String> ids, ArrayList<String> cates, CallBack callBack);
    
    /**
     * This works like the GetCallBack overload above but takes an Activity and plain Lists instead
     * of ArrayLists.
     */
    public void isAttention(Activity context, List<String> ids, List<String> cates, GetCallBack getCallBack);

    public void addAttention(Context context, ArrayList<String> ids, ArrayList<String> names,
            ArrayList<String> isNews, ArrayList<String> cates, ArrayList<Integer> picIds,
            GetCallBack getCallBack);

    public void addSQLAttention(ArrayList<GuideTab> addList, GetCallBack getCallBack);

    public void cancelAttention(Context context, ArrayList<String> ids, int category,
            CallBack callback);

    public void addAttention(Context context, String id, String name, String logo, boolean isPush,
            String isNew, int type, String customize_push_icon, CallBack callback);

}
