/*
 * Parses a vote-top message and keeps only the room id and the vote id "vi" from the body. Invalid
 * JSON or a missing body leaves voteId at 0.
 */
package com.youku.laifeng.libcuteroom.model.socketio.chatdata;

import com.corncop.LaiFengContant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票置顶
 */
public class VoteTopMessage extends MessageInfo {

    public static final String VOTE_TOP_MSG = "voteTop";

    public static final String BODY_VI = "vi";

    private int voteId;

    public VoteTopMessage(String msg) {
        super();
        type = MessageInfo.TYPE_VOTE_TOP;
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
                // optInt gives 0 when "vi" is missing or non-numeric.
                this.voteId = mBody.optInt(BODY_VI);
            }
        }
    }

    public int getVi() {
        return voteId;
    }
}
