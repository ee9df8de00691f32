package com.eltevel.ui.fragment;

import java.util.ArrayList;

/** What the attention check answers: the ids among those asked that the user follows. */
public interface IAttentionResult {
	ArrayList<AttentionsInfo> getAttentions();
}
