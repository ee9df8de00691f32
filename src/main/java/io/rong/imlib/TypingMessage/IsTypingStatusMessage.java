/*
 * Holds a typing-status signal with one optional free-form data string and converts it to and from
 * two forms. The first is UTF-8 JSON bytes of the form {"data": ...}, written by encode and read
 * back by the byte[] constructor. The second is an Android Parcel, written by writeToParcel and
 * read back through CREATOR and the Parcel constructor.
 */
package io.rong.imlib.TypingMessage;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.message.StatusMessage;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入状态消息。此消息用来告知对方当前的输入状态。
 */
@MessageTag(value = "RC:TypSts")
public class IsTypingStatusMessage extends StatusMessage {
    private String data;

    public IsTypingStatusMessage() {}

    /**
     * Parses the bytes as UTF-8 JSON and copies the "data" string if the key is present. A missing
     * key or a JSON error is only logged, so data stays null.
     */
    public IsTypingStatusMessage(byte[] data) {

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(this, "IsTypingStatusMessage", e.getMessage());
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("data"))
                setData(jsonObj.getString("data"));
        } catch (JSONException e) {
            RLog.e(this, "IsTypingStatusMessage", e.getMessage());
        }
    }

    /**
     * 构造函数。
     *
     * @param data 输入状态消息的附加数据。
     */
    public IsTypingStatusMessage(String data) {
        setData(data);
    }

    /**
     * 获取输入状态消息的附加数据。
     *
     * @return 输入状态消息的附加数据。
     */
    public String getData() {
        return data;
    }

    /**
     * 设置输入状态消息的附加数据。
     *
     * @param data 输入状态消息的附加数据。
     */
    public void setData(String data) {
        this.data = data;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // When data is null, JSONObject.put removes the key, so the output is "{}" and decodes
            // back to a null data.
            jsonObj.put("data", getData());
        } catch (JSONException e) {
            RLog.e(this, "JSONException", e.getMessage());
        }

        byte[] data = null;
        try {
            data = jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The data string is the only field written, so the Parcel constructor must read exactly
        // one value to stay in step.
        ParcelUtils.writeToParcel(dest, getData());
    }


    /**
     * Parcelable requires this static CREATOR so that Android can rebuild instances that were
     * passed between processes.
     */
    public static final Parcelable.Creator<IsTypingStatusMessage> CREATOR = new Parcelable.Creator<IsTypingStatusMessage>() {

        @Override
        public IsTypingStatusMessage createFromParcel(Parcel source) {
            return new IsTypingStatusMessage(source);
        }

        @Override
        public IsTypingStatusMessage[] newArray(int size) {
            return new IsTypingStatusMessage[size];
        }
    };

    public IsTypingStatusMessage(Parcel in) {
        setData(ParcelUtils.readFromParcel(in));

    }
}
