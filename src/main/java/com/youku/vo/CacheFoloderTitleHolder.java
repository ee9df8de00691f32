package com.youku.vo;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.eltevel.android.R;

/** The title bar of a cache folder screen: back, edit/done and the free space. */
public class CacheFoloderTitleHolder {
	public final View cacheBack;
	public final TextView cacheTitleEdit;
	public final TextView freeSize;

	public CacheFoloderTitleHolder(final Activity activity, View view) {
		cacheBack = view.findViewById(R.id.cache_back);
		cacheTitleEdit = (TextView) view.findViewById(R.id.cache_title_edit);
		freeSize = (TextView) view.findViewById(R.id.cache_free_size);
		cacheBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	/** Shows "done" while editing, else "edit". */
	public void setEdit(boolean isEdit) {
		cacheTitleEdit.setText(isEdit ? R.string.cache_edit_done : R.string.cache_edit);
	}
}
