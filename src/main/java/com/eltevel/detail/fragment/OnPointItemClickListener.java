/*
 * Callback for a click on a point item, passing its seconds as a string and its position.
 */
package com.eltevel.detail.fragment;

public interface OnPointItemClickListener {
	void onPointItemClick(String seconds, int position);
}
