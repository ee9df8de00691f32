/*
 * Turns a vote chat message, given as a JSON string, into typed fields. The constructor reads
 * "roomid" and the "body" object, copies the body's short keys into ints, and builds one
 * VoteOptions entry per element of the options array. If parsing fails or there is no body, every
 * field keeps its default: ints 0, options null and voteOptionsList empty. The getters only return
 * what the constructor stored.
 */
package com.youku.laifeng.libcuteroom.model.socketio.chatdata;

import com.corncop.LaiFengContant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票信息
 */
public class VoteMessage extends MessageInfo {

    public static final String VOTE_MSG = "vote";

    private static final String BODY_VI = "vi";
    private static final String BODY_Q = "q";
    private static final String BODY_U = "u";
    private static final String BODY_PR = "pr";
    private static final String BODY_PI = "pi";
    private static final String BODY_OQ = "oq";
    private static final String BODY_OPTIONS = "options";
    private static final String BODY_OPTIONS_OI = "oi";
    private static final String BODY_OPTIONS_Q = "q";
    private static final String BODY_OPTIONS_PC = "pc";
    //投票id
    private int voteId;
    //问题id
    private int questionId;
    //发起人id
    private int userId;
    //单价
    private int price;
    //参与投票人数
    private int participantCount;
    //总票数
    private int optionCount;
    //投票选项
    private VoteOptions[] options;
    /**
     * Filled in the same loop as options, so both hold the same entries in the same order.
     */
    private List<VoteOptions> voteOptionsList = new ArrayList<>();

    public VoteMessage(String msg) {
        super();
        type = MessageInfo.TYPE_VOTE;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(msg);
        } catch (JSONException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        }
        if (jsonObject != null) {
            mRoomId = jsonObject.optString("roomid");
            mBody = jsonObject.optJSONObject("body");
            if (mBody != null) {
                // optInt gives 0 for a missing or non-numeric key, so an absent field reads as 0
                // and not as an error.
                this.voteId = mBody.optInt(BODY_VI);
                this.questionId = mBody.optInt(BODY_Q);
                this.userId = mBody.optInt(BODY_U);
                this.price = mBody.optInt(BODY_PR);
                this.participantCount = mBody.optInt(BODY_PI);
                this.optionCount = mBody.optInt(BODY_OQ);
                JSONArray array = mBody.optJSONArray(BODY_OPTIONS);
                options = new VoteOptions[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    // The array entry and the list entry are two separate objects with equal
                    // values, so getOptions and getVoteOptionsList never share instances.
                    options[i] = new VoteOptions(obj.optInt(BODY_OPTIONS_OI), obj.optInt(BODY_OPTIONS_Q), obj.optInt(BODY_OPTIONS_PC));
                    voteOptionsList.add(new VoteOptions(obj.optInt(BODY_OPTIONS_OI), obj.optInt(BODY_OPTIONS_Q), obj.optInt(BODY_OPTIONS_PC)));
                }
            }
        }
    }

    public VoteOptions[] getOptions() {
        return options;
    }

    /**
     * Returns optionCount, read from body key "oq".
     */
    public int getOq() {
        return optionCount;
    }

    public int getPi() {
        return participantCount;
    }

    public int getPr() {
        return price;
    }

    public int getQ() {
        return questionId;
    }

    public int getU() {
        return userId;
    }

    public int getVi() {
        return voteId;
    }

    public List<VoteOptions> getVoteOptionsList() {
        return voteOptionsList;
    }

    /**
     * VoteOptions is an inner, non-static class, so every instance holds a reference to the
     * VoteMessage that created it.
     */
    public class VoteOptions {

        //选项id
        private int optionId;
        //选票数量
        private int quantity;
        //选票百分比
        private int percent;

        public VoteOptions(int optionId, int quantity, int percent) {
            this.optionId = optionId;
            this.quantity = quantity;
            this.percent = percent;
        }

        public int getOi() {
            return optionId;
        }

        /**
         * The value was parsed with optInt, so a fractional "pc" is truncated; 12.7 becomes 12.
         */
        public int getPc() {
            return percent;
        }

        public int getQ() {
            return quantity;
        }
    }
}
