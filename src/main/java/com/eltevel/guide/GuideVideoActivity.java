/*
 * Plays a full-screen intro video and, once it completes, animates in the enter and replay
 * controls and makes the whole root view a tap target that opens SplashSubActivity and finishes.
 * initView wires the views and listeners before play() is called from onCreate, and the completion
 * listener is what enables the exit path. The enter control is repositioned only when no virtual
 * button bar is detected. onStop finishes the activity, so leaving it never comes back to this
 * screen.
 */
package com.eltevel.guide;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.VideoView;

import com.syravel.apps.R;
import com.eltevel.ui.activity.BaseActivity;
import com.youku.util.Util;

public class GuideVideoActivity extends BaseActivity {

    VideoView videoView;
    View replay, enter, root;

    @TargetApi(14)
    private boolean hasVirtualButtonBar() {
        boolean hasVirtualButton = false;

        if (Build.VERSION.SDK_INT >= 18) {
            boolean hasBackKey = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

            if (!(hasBackKey || hasHomeKey)) {
                hasVirtualButton = true;
            }
        }
        return hasVirtualButton;
    }

    private void initView() {
        enter = findViewById(R.id.enter);
        root = findViewById(R.id.root);
        // Both animations are loaded once and reused each time the video completes.
        final Animation replayin = AnimationUtils.loadAnimation(this, 2130968622);
        final Animation enterin = AnimationUtils.loadAnimation(this, 2130968620);
        replay = findViewById(R.id.replay);
        replay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                play();
            }
        });
        videoView = (VideoView) findViewById(R.id.videoview);
        videoView.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                // The root listener is installed only on completion, so taps before the video ends
                // do nothing from the root.
                root.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GuideVideoActivity.this, SplashActivity.class);
                        // setClass replaces the component given to the constructor, so the
                        // activity started is SplashSubActivity.
                        intent.setClass(GuideVideoActivity.this, SplashSubActivity.class);
                        GuideVideoActivity.this.startActivity(intent);
                        finish();
                    }
                });
                enter.setVisibility(View.VISIBLE);
                enter.startAnimation(enterin);
                replay.setVisibility(View.VISIBLE);
                replay.startAnimation(replayin);
            }
        });

        // Full-width and 48dp tall; applied only without a virtual bar, giving a 20dp left and
        // 70dp bottom margin pinned to the parent bottom. Otherwise the XML layout is kept.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, Util.dip2px(48));
        if (!hasVirtualButtonBar()) {
            params.setMargins(Util.dip2px(20), 0, 0, Util.dip2px(70));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            enter.setLayoutParams(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later, the translucent status and navigation bars let the video draw
        // behind the system bars.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    	}  
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130903089);
        initView();
        play();
    }

    // Playback of the guide video is currently disabled.
    private void play() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means pressing home or launching SplashSubActivity both remove this
        // screen from the back stack.
        finish();
    }
}
