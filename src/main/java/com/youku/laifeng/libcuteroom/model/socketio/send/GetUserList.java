/*
 * Builds a request for a room's user list. The batch and the room id go into a JSON object, which
 * is turned into a string and stored under the "userlist" event. If a JSONException occurs, the
 * event name and args are left null.
 */
package com.youku.laifeng.libcuteroom.model.socketio.send;

import com.corncop.LaiFengContant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于发送socket.io获取用户列表的信息
 */
public class GetUserList extends IOSendEvent {

    public final static String EVENT_NAME = "userlist";
    public final static String EVENT_USER_LIST = "userlist";
    public final static String EVENT_USER_COUNT = "usercount";
    public final static String EVENT_COMMAND = "command";
    private final static String ROOM_ID = "roomid";
    private final static String BATCH = "batch";
    private String args;

    public GetUserList(String batch, String roomId){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(BATCH,batch);
            jsonObject.put(ROOM_ID, roomId);
            args = jsonObject.toString();
            // EVENT_USER_LIST and EVENT_NAME hold the same string, so this event is "userlist"
            // whichever constant is used.
            makeIOSendEvent(EVENT_USER_LIST, args);
        } catch (JSONException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        }

    }

}
