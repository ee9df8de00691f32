/*
 * Shows a DetailSerisCacheFragment for one video. initView reads the NewVideoDetail stored under
 * "detail" in the launch intent's extras. It builds the fragment from that same bundle and places
 * it in the body container. The title bar then shows the detail's title, with a back image that
 * finishes the activity, and the fragment is told it is selected. onDestroy clears the data held
 * by DetailSeriesShareData and DetailPlaylistShareData.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.detail.DetailPlaylistShareData;
import com.eltevel.detail.DetailSeriesShareData;
import com.eltevel.ui.fragment.DetailSerisCacheFragment;
import com.youku.vo.NewVideoDetail;
import com.syravel.apps.R;

public class MoreDownloadActivity extends BaseActivity {

    private View bodyview;

    DetailSerisCacheFragment fragment;

    private NewVideoDetail newVideodetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_moredownload);
        initView();
    }

    private View title_layout;

    private void initTitle() {
        View titleBar = findViewById(R.id.titlebar);
        ImageView leftimg = (ImageView) titleBar.findViewById(R.id.title_left_img);
        View right = titleBar.findViewById(R.id.title_right_btn);
        TextView title = (TextView) titleBar.findViewById(R.id.title_text);

        leftimg.setImageResource(com.youku.gamecenter.R.drawable.title_back_selector);
        // INVISIBLE rather than GONE, so the hidden right button still keeps its space in the
        // title bar.
        right.setVisibility(View.INVISIBLE);
        // Requires newVideodetail and its detail to be non-null, which is why initView sets
        // newVideodetail before calling this.
        title.setText(newVideodetail.detail.title);

        leftimg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        bodyview = findViewById(R.id.body);
        Bundle bundle = getIntent().getExtras();
        // getExtras() returns null when the intent has no extras, so this screen must be started
        // with a bundle that holds a "detail" entry.
        newVideodetail = (NewVideoDetail) bundle.getSerializable("detail");
        fragment = (DetailSerisCacheFragment) Fragment.instantiate(this,
                DetailSerisCacheFragment.class.getName(), bundle);
        // initData receives the bundle directly, as well as through the instantiate arguments.
        // commit below only schedules the transaction, so when onSelected is called the fragment
        // may not yet be attached or have a view.
        fragment.initData(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.body, fragment).commit();
        initTitle();
        fragment.onSelected();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both shared stores are cleared whenever this activity is destroyed.
        DetailSeriesShareData.clear();
        DetailPlaylistShareData.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
