/*
 * Editor recommendation card. Only its first entry is read, for the game and the recommendation
 * words. It reports type ITEM_TYPE_RECOM, hasMore false, zero items, null show items and a
 * constant tag.
 */
package com.youku.gamecenter.data;

import java.util.ArrayList;
import java.util.List;

public class HomePageRecomInfo implements IGameHomeCardAble {
	public String name;
	public List<GameEdiorRecs> list = new ArrayList<GameEdiorRecs>();
	public static class GameEdiorRecs {
		public String rec_word;
		public int seq;
		public GameInfo detail;
	}

	@Override
	public boolean hasMore() {
		return false;
	}

	@Override
	public int getType() {
		return ITEM_TYPE_RECOM;
	}

	@Override
	public List<GameInfo> getAllItems() {
		List<GameInfo> list = new ArrayList<GameInfo>();
		// Reads entry 0 without a check, so the list must not be empty; otherwise get throws
		// IndexOutOfBoundsException.
		list.add(this.list.get(0).detail);
		return list;
	}

	@Override
	public List<GameInfo> getShowItems() {
		return null;
	}

	public String getRec_word() {
		// Returns "" for an empty list instead of reading entry 0.
		return list.size() == 0 ? "" : list.get(0).rec_word;
	}

    @Override
    public String getCardTag() {
        // Always "-2147483648".
        return String.valueOf(Integer.MIN_VALUE);
    }

    @Override
    public GameInfo getFirstGameInfo() {
        GameInfo mGInfo= null;
        if (list != null && list.size() != 0) {
            mGInfo = list.get(0).detail;
        }
        return mGInfo;
    }

    @Override
    public String getCardTitle() {
        return name;
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
