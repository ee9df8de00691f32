/*
 * Holds one channel entry with its tabs, label tabs, icons and state flags, and turns its default
 * sort key into a display label.
 */
package com.youku.vo;

import java.io.Serializable;
import java.util.List;

public class ChannelItem implements Serializable{
	
	public String name;
	public int cid;
	public String icon;
	public String selected_icon;
	public String normal_icon_for_v_4;
	public int is_listing;
	public int choicenes_state;
	public int display_flag;
	public String firstTagId;
	public String default_order_by;
	public List<ChannelTab> tabs;
	public List<ChannelLabelTab> label_tops;
	public int show_operation;
	public int top_type;
	public String type;
	public String redirect_type;
	public String url_for_more_link;
	public boolean top_state;
	public boolean label_top_state;
	public boolean tabs_state;
	public boolean isSelected;
	public boolean is_listing_selected;
	public String image_at_top;
	public String image_at_bottom;
	public int the_whole_state;
	
	public String tagType;
	
	/**
	 * Only the exact key "quality" gives the popularity label; any other value, null included,
	 * gives the newest-release label.
	 */
	public String getDefault_order_by_name() {
		if ("quality".equals(default_order_by)){
			return "最具人气";
		}else{
			return "最新发布";
		}
	}

}
