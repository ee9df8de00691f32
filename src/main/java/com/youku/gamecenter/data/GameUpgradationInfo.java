/*
 * Holds the games listed by an upgrade response, empty until filled.
 */
package com.youku.gamecenter.data;

import java.util.ArrayList;
import java.util.List;

public class GameUpgradationInfo implements IResponseable {
    public List<GameInfo> games = new ArrayList<GameInfo>();
}
