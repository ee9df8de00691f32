package com.eltevel.ui.fragment;

import android.os.Bundle;

import com.eltevel.android.TudouApi;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.BaseActivity;

/**
 * Plays a cached video ("videoid" extra, from the cache screens): hands it to the detail page,
 * whose player takes the cached copy.
 */
public class PlayerNewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = new Bundle();
		bundle.putString("video_id", String.valueOf(getIntent().getSerializableExtra("videoid")));
		TudouApi.goDetailById(this, Youku.Type.VIDEOID, bundle);
		finish();
	}
}
