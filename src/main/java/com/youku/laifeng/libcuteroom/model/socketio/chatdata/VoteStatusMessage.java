/*
 * Parses a vote status update, but keeps the nested body "v" object as raw JSON and reads each
 * field from it only when a getter is called. The vote getters return 0, false or "" when the JSON
 * was invalid, the body was missing or "v" was absent. "st" and "vi" sit directly on the body, so
 * their getters check mBody, not vote.
 */
package com.youku.laifeng.libcuteroom.model.socketio.chatdata;

import com.corncop.LaiFengContant;
import com.youku.laifeng.libcuteroom.model.data.VoteListInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票状态更新
 */
public class VoteStatusMessage extends MessageInfo {

    public static final String VOTE_STATUS_MSG = "voteStatus";
    public static final String BODY_VOTE ="v";

    private static final String BODY_ST = "st";
    private static final String BODY_VI = "vi";

    private static final String BODY_VOTE_ID = "id";
    private static final String BODY_VOTE_OWNER = "owner";
    private static final String BODY_VOTE_TITLE = "title";
    private static final String BODY_VOTE_TEMPLATE = "template";
    private static final String BODY_VOTE_PRICE = "price";
    private static final String BODY_VOTE_TOTAL_NUM = "totalNum";
    private static final String BODY_VOTE_VOTED = "voted";
    private static final String BODY_VOTE_STATUS = "status";
    private static final String BODY_VOTE_IS_FREE = "isFree";

    private int id;
    private int owner;
    private String title;
    private int template;
    private int price;
    private int totalNum;
    private boolean voted;
    private int status;
    private int isFree;

    private boolean show;
    /**
     * A null value here is what sends every vote getter to its default return value.
     */
    private JSONObject vote;



    public VoteStatusMessage(String msg) {
        super();
        type = MessageInfo.TYPE_VOTE_STATUS;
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
                // optJSONObject returns null when "v" is missing or is not an object.
                vote = mBody.optJSONObject(BODY_VOTE);
            }
        }
    }

    /**
     * Returns 0 both when "v" is absent and when "price" is missing or non-numeric.
     */
    private int getPrice(){
        if(vote == null){
            return 0;
        } else{
            return vote.optInt(BODY_VOTE_PRICE);
        }
    }


    /**
     * 获取vote_status中 v中指定key值对应的String
     * @param key 指定的key
     * @return 指定key对应的String
     */
    @Override
    @Deprecated
    public String getBodyValueByKey(String key){
        // There are three outcomes: with no "v" the result is "", with "v" but no such key it is
        // "0", and otherwise optString converts the value, so a price of 5 gives "5".
        if(vote == null){
            return "";
        } else {
            if(vote.has(key)){
                return vote.optString(key);
            } else {
                return "" + 0;
            }
        }
    }

    public int getId() {
        if(vote == null){
            return 0;
        } else{
            return vote.optInt(BODY_VOTE_ID);
        }
    }



    public int getOwner() {
        if(vote == null){
            return 0;
        } else{
            return vote.optInt(BODY_VOTE_OWNER);
        }
    }

    /**
     * Reads straight from the body, because "st" is a sibling of "v" and not inside it.
     */
    public int getSt(){
        if(mBody == null){
            return 0;
        } else {
            return mBody.optInt(BODY_ST);
        }
    }

    public int getStatus() {
        if(vote == null){
            return 0;
        } else{
            return vote.optInt(BODY_VOTE_STATUS);
        }

    }

    public int getTemplate() {
        if(vote == null){
            return 0;
        } else{
            return vote.optInt(BODY_VOTE_TEMPLATE);
        }
    }

    public String getTitle() {
        if(vote == null){
            return "";
        } else{
            return vote.optString(BODY_VOTE_TITLE);
        }
    }

    public int getTotalNum() {
        if(vote == null){
            return 0;
        } else{
            return vote.optInt(BODY_VOTE_TOTAL_NUM);
        }


    }

    public int getVi(){
        if(mBody == null){
            return 0;
        } else {
            return mBody.optInt(BODY_VI);
        }
    }

    /**
     * A new item is built from the raw object on each call, and vote is passed even when it is
     * null.
     */
    public VoteListInfo.VoteListItem getVoteListItem(){
        return new VoteListInfo.VoteListItem(vote);
    }

    /**
     * Returns false when "voted" is missing or not a boolean.
     */
    public boolean getVoted() {
        if(vote == null){
            return false;
        } else {
            return vote.optBoolean(BODY_VOTE_VOTED);
        }
    }

    /**
     * Returns the raw int, not a boolean: 0 when "v" or "isFree" is absent.
     */
    public int isFree(){
        if(vote == null) {
            return 0;
        } else {
            return vote.optInt(BODY_VOTE_IS_FREE);
        }

    }
}
