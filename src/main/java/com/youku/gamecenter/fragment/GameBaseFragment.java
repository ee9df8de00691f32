/*
 * Supplies the shared lifecycle for the game center's tab fragments: every instance takes the
 * GameCenterModel singleton at construction, registers itself with it as game-info and network
 * listener in onCreate and removes itself in onDestroy, so model callbacks arrive only between
 * those two calls. onCreateView delegates to the subclass's initViews, and subclasses also supply
 * loading, focus and loaded-state hooks, while the listener callbacks here do nothing unless
 * overridden. A static factory maps tab ids to concrete fragments and records the id in the
 * arguments bundle, and a single cached toast keeps at most one message from this fragment on
 * screen.
 */
package com.youku.gamecenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.youku.gamecenter.GameBaseActivity;
import com.youku.gamecenter.GameCenterModel;
import com.youku.gamecenter.GameManagerFragment;
import com.youku.gamecenter.OnGameInfoChangedListener;
import com.youku.gamecenter.R;
import com.youku.gamecenter.receivers.NetworkStateChangeReceiver;
import com.youku.gamecenter.util.SystemUtils;

public abstract class GameBaseFragment extends Fragment implements OnGameInfoChangedListener, NetworkStateChangeReceiver.OnNetworkAvailbleListener{
	/**
	 * Names that subclasses return from getFragmentName overrides; the base class itself returns
	 * DEFAULT_FRAGMENT_NAME.
	 */
	public static final String DEFAULT_FRAGMENT_NAME = "default_fragment";
	public static final String HOME_FRAGMENT_NAME = "home_fragment";
	public static final String HOT_FRAGMENT_NAME = "hot_fragment";
	public static final String EXTENT_FRAGMENT_NAME = "extent_fragment";
	public static final String NEW_FRAGMENT_NAME = "newest_fragment";
	public static final String RANK_FRAGMENT_NAME = "rank_fragment";
	public static final String SELECTED_FRAGMENT_NAME = "selected_fragment";
	public static final String NEWGAME_FRAGMENT_NAME = "newgame_fragment";
    public int mId;
    protected boolean isScrolling = false;
    protected GameCenterModel mGameCenterModel;
    /**
     * Starts false and changes only through setUserVisibleHint, so it reflects the last visibility
     * hint the host reported.
     */
    protected boolean isFragmentVisibleToUser = false;
    /**
     * Created with the fragment, so it posts to the Looper of the thread that constructed the
     * fragment.
     */
    protected Handler mHander = new Handler();
    /**
     * Null until onCreate runs, so helpers that read it, such as showToast, need onCreate to have
     * happened first.
     */
    protected GameBaseActivity mBaseActivity;
	
    public GameBaseFragment(){
    	mGameCenterModel = GameCenterModel.getInstance();
    }
    
    /**
     * True only when the fragment is attached to an activity that is not finishing; subclasses
     * check this before touching views from asynchronous results.
     */
    protected boolean isActivityValid() {
        boolean valid;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (!activity.isFinishing()) {
                valid = true;
            }else{
            	valid = false;
            }
        }else{
        	valid = false;
        }
        return valid;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		// Requires the hosting activity to be a GameBaseActivity, otherwise the cast throws
		// ClassCastException.
		mBaseActivity = (GameBaseActivity)getActivity();
		// The model keeps a reference to this fragment from here until unRegisterReceivers runs in
		// onDestroy, which is what keeps registration and removal paired.
		registerReceivers();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterReceivers();
		// Cancels any toast still queued or showing so no message from this fragment appears after
		// it is destroyed.
		clearToast();
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		return initViews(inflater, container);
	}
    
    protected abstract View initViews(LayoutInflater inflater, ViewGroup container);

    public abstract void loadDatas();
    
    public abstract void notifyFragmentFocused();
    
    public abstract boolean isLoaded();

	private void registerReceivers() {
	    mGameCenterModel.addOnGameInfoChangedListener(this);
	    mGameCenterModel.addOnNetworkStateChangeReceiver(this);
	}
	
	private void unRegisterReceivers() {
	    mGameCenterModel.removeOnGameInfoChangedListener(this);
	    mGameCenterModel.removeOnNetworkStateChangeReceiver(this);
	}

    public String getFragmentName() {
        return DEFAULT_FRAGMENT_NAME;
    }

    @Override
	public void onGameInfoStatusChanged(String packageName) {
	}
	
    @Override
	public void onGameInfoProgressChanged(String packageName) {
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    // Keeps its own copy of the hint so subclasses can check visibility without querying the
	    // framework.
	    isFragmentVisibleToUser = isVisibleToUser;
	}

    protected boolean isNetWorkAvaliable() {
        boolean isNetWorkAvaliable = SystemUtils.isNetWorkAvaliable(getActivity());
        return isNetWorkAvaliable;
    }

	@Override
	public void onNetworkAvailable() {
	}
	
    /**
     * Holds the most recent toast so the next showToast or clearToast can cancel it.
     */
    protected Toast mToast;

    protected void showToast(int resId) {
        // Cancelling the previous toast first means rapid calls replace the message instead of
        // queueing several toasts one after another.
        if (mToast != null) {
            mToast.cancel();
        }
        GameBaseActivity activity = mBaseActivity;
        // Resolves the string through the activity's resources, so resId must be a string
        // resource.
        String resIdString = activity.getResources().getString(resId);
        Toast toast = Toast.makeText(activity, resIdString, Toast.LENGTH_SHORT);
        mToast = toast;
        toast.show();

    }
    
    private void clearToast() {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = null;
    }
    
	/**
	 * Chooses the footer failure text: isReach true gives the retry variant of the no-network tip,
	 * false the plain one.
	 */
	protected static String getFootViewFaildTitle(Context context, boolean isReach) {
        String title;
        if (isReach) {
        	title = context.getResources().getString(R.string.game_center_tips_no_network_retry);
        } else {
        	title = context.getResources().getString(R.string.game_center_tips_no_network);
        }
        return title;
    }
    
    /**
     * Maps a tab id from GameBaseActivity to a new fragment of the matching subclass, for example
     * GAME_RANK_TAB gives a GameRankFragment.
     */
    public static GameBaseFragment newInstance(int id) {
    	GameBaseFragment gameFragment = null;
        switch(id) {
            case GameBaseActivity.GAME_HOME_TAB:
            	gameFragment = new GameHomeFragment();
            	break;
            case GameBaseActivity.GAME_CATEGORY_TAB:
            	gameFragment = new GameCategoryFragment();
            	break;
            case GameBaseActivity.GAME_RANK_TAB:
            	gameFragment = new GameRankFragment();
            	break;
            case GameBaseActivity.GAME_EXTEND_TAB:
            	gameFragment = new GameExtendFragment();
            	break;
            case GameBaseActivity.GAME_NEWGAME_TAB:
            	gameFragment = new NewGameFragment();
            	break;
            case GameBaseActivity.GAME_MANAGER_TAB:
            	gameFragment = new GameManagerFragment();
            	break;
            case GameBaseActivity.PRESENT_TOTAL_TAB:
            	gameFragment = new PresentListFragment();
            	break;
            case GameBaseActivity.PRESENT_LOCAL_TAB:
            	gameFragment = new GameLocalPresentFragment();
            	break;
            case GameBaseActivity.GAME_ONLINE_GAME_SELECTED_TAB:
            	gameFragment = new GameNetSelectedFragment();
            	break;
            case GameBaseActivity.GAME_ONLINE_GAME_HOT_TAB:
            	gameFragment = new GameNetHotFragment();
            	break;
            case GameBaseActivity.GAME_ONLINE_GAME_NEW_TAB:
            	gameFragment = new GameNetNewestFragment();
            	break;
        }
        Bundle args = new Bundle();
        // The id goes into the arguments under the key "id", which the framework restores when it
        // recreates the fragment.
        args.putInt("id", id);
        gameFragment.setArguments(args);
        return gameFragment;
    }
    

}
