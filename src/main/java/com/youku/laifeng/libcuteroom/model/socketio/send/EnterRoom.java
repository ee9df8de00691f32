/*
 * Builds the payload for entering a room. The uid, room id, token and endpoint type go into a JSON
 * object, which is turned into a string and stored as the arguments of the "enter" event. The
 * result is read through IOSendEvent's getters.
 */
package com.youku.laifeng.libcuteroom.model.socketio.send;

import com.corncop.LaiFengContant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于发送socket.io进入房间的数据
 *
 */
public class EnterRoom extends IOSendEvent {

    public final static String EVENT_NAME = "enter";
    private final static String ROOM_ID = "roomid";
    private final static String UID = "uid";
    private final static String TOKEN = "token";
    private final static String END_POINT_TYPE = "endpointtype";
    private String args;

    public EnterRoom(String uid, String roomId, String token, String endPointType){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ROOM_ID, roomId);
            jsonObject.put(UID, uid);
            jsonObject.put(TOKEN, token);
            jsonObject.put(END_POINT_TYPE, endPointType);
            args = jsonObject.toString();
            // Reached only if every put succeeded; after a JSONException the event name and args
            // stay null. org.json's put with a null value removes the key, so a null argument is
            // left out of the payload instead of written as null.
            makeIOSendEvent(EVENT_NAME, args);
        } catch (JSONException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        }

    }

}
