/*
 * A host activity that shows a single BuildInBrowserFragment, built from the launching intent's
 * extras. It copies the url, from and title extras, plus two boolean flags that default to true,
 * into the fragment's arguments. Key presses go to the fragment first, and back finishes the
 * activity with a close animation.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Window;

import com.eltevel.android.R;
import com.eltevel.ui.fragment.BuildInBrowserFragment;
import com.youku.widget.YoukuAnimation;

public class BuildInBrowserActivity extends BaseActivity {
	BuildInBrowserFragment fragment;
	FragmentManager manager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903056);
		Bundle b=new Bundle();
		b.putString("url", getIntent().getStringExtra("url"));
		b.putString("from", getIntent().getStringExtra("from"));
		b.putString("title", getIntent().getStringExtra("title"));
		b.putBoolean("title_change", getIntent().getBooleanExtra("title_change", true));
		b.putBoolean("isSetUserAgent", getIntent().getBooleanExtra("isSetUserAgent", true));
		
		manager=getSupportFragmentManager();
		// After recreation, the fragment the manager restored into browser_frame is reused and the
		// method returns, so no second copy is added; if none was restored, a new one is created.
		if(savedInstanceState!=null){
			fragment=(BuildInBrowserFragment)manager.findFragmentById(R.id.browser_frame);
			if(fragment!=null){
				return;
			}
		}
		fragment = new BuildInBrowserFragment();
		fragment.setArguments(b);
		manager=getSupportFragmentManager();
		
		manager.beginTransaction().add(R.id.browser_frame, fragment)
		.addToBackStack("BuildInBrowserFragment")
		.commit();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment gets the key first through canBack; when it returns true, the key is
		// consumed and the activity stays.
		if(fragment!=null && fragment.canBack(keyCode, event)){
			return true;
		}
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
		// The close animation is applied after super.finish, on every finish, including the one
		// from the back key.
		YoukuAnimation.activityClose(this, 0,2130968586);
	}

}
