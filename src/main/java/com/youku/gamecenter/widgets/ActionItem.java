/*
 * Defines the fixed set of popup-menu actions, each pairing a string resource for its title with a
 * theme attribute index for its icon, plus a callback for reporting which action was tapped.
 */
package com.youku.gamecenter.widgets;

import com.youku.gamecenter.R;

public enum ActionItem {

	ACTION_INFO(R.string.str_info,
			R.styleable.GameCenterTheme_gamecenter_popupwindow_icon_info), 

	ACTION_DELETE(R.string.str_delete,
			R.styleable.GameCenterTheme_gamecenter_popupwindow_icon_delete), 

	ACTION_CANCEL(R.string.str_cancel,
			R.styleable.GameCenterTheme_gamecenter_popupwindow_icon_cancel), 

	ACTION_UNINSTALL(R.string.str_uninstall,
			R.styleable.GameCenterTheme_gamecenter_popupwindow_icon_uninstall),

	;

	/**
	 * Implemented by whoever shows these actions; it receives the enum constant that was tapped.
	 */
	public interface ActionClickListener {

		void onActionButtonClick(ActionItem actionItem);
	}

	public int titleId;
	public int iconId;

	private ActionItem(int titleId, int iconId) {
		this.iconId = iconId;
		this.titleId = titleId;

	}

}
