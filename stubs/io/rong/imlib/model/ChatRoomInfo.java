/*
 * Stand-in for part of the IM SDK, which no registry serves: a small working replacement with
 * only the members that the app calls.
 */
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

/** A chat room's member count and its first members. */
public class ChatRoomInfo {

    public enum ChatRoomMemberOrder { RC_CHAT_ROOM_MEMBER_ASC, RC_CHAT_ROOM_MEMBER_DESC }

    private final int totalMemberCount;
    private final List<UserInfo> memberInfo;

    public ChatRoomInfo(int totalMemberCount, List<UserInfo> memberInfo) {
        this.totalMemberCount = totalMemberCount;
        this.memberInfo = memberInfo == null ? new ArrayList<UserInfo>() : memberInfo;
    }

    public int getTotalMemberCount() {
        return totalMemberCount;
    }

    public List<UserInfo> getMemberInfo() {
        return memberInfo;
    }
}
