/*
 * Holds a game detail response: the game itself, a map from integer keys to field strings, and a
 * list of recommended games.
 */
package com.youku.gamecenter.data;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameDetailInfo implements IResponseable {
    public GameInfo app;

    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, String> field_seqs = new HashMap<Integer, String>();

    public List<GameInfo> rec_games = new ArrayList<GameInfo>();

}
