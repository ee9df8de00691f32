/*
 * Acts both as one hot game (id, name and logo url) and as a container that gathers other
 * instances through add. getAllHotGames returns that list live.
 */
package com.youku.gamecenter.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HotGamesInfo implements IResponseable {

    public String id;
    public String app_name;
    public String logo;//icon的url地址
    private List<HotGamesInfo> allInfos = new ArrayList<HotGamesInfo>();

    public void add(HotGamesInfo mHotGamesInfo) {
        this.allInfos.add(mHotGamesInfo);
    }

    public List<HotGamesInfo> getAllHotGames() {
        return allInfos;
    }

    public String getLogo() {
        // A null or empty logo yields "", never null.
        if (!TextUtils.isEmpty(logo)) {
            return logo;
        }
        return "";
    }

}
