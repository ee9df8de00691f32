package com.eltevel.android.chat;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;


/**
 * A text that was held back to be checked; clicking it sends it again through the chat filter
 * (ChatManager.checkChatText).
 */
@MessageTag(value = "YT:RetraceMsg")
public class RetraceMessage extends MessageContent {
    private String content;

    public RetraceMessage(String content) {
        this.content = content;
    }

    public RetraceMessage(byte[] data) {
        this.content = new TextMessage(data).getContent();
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        return TextMessage.obtain(content).encode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
    }
}
