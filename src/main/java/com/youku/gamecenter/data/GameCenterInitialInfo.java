/*
 * Holds start-up data: message-center game entries, a launch notice status and frequency, a
 * response status and an API expiry string.
 */
package com.youku.gamecenter.data;

import java.util.ArrayList;
import java.util.List;

public class GameCenterInitialInfo implements IResponseable {
    public List<MessageCenterGameInfo> messageCenterGameInfos=new ArrayList<MessageCenterGameInfo>();
    public int launchNotifyFrequency;

    public String status;
    public String launchNotifyStatus;

    public String api_expired_at;
}
