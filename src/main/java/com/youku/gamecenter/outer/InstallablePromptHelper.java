/*
 * Supplies, per package name, the text for an install button: a present prompt, an update prompt
 * or a plain install prompt. getPromptDatas returns the cached text, or an empty string while it
 * starts an asynchronous present-list request. When that request succeeds or fails, the prompt is
 * computed, cached under the package name and passed to every registered listener, so callers need
 * a listener to receive the later value. A repeat call made before the response arrives starts
 * another request.
 */
package com.youku.gamecenter.outer;

import android.content.Context;

import com.youku.gamecenter.GameCenterModel;
import com.youku.gamecenter.R;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.present.PresentInfo;
import com.youku.gamecenter.present.PresentListInfo;
import com.youku.gamecenter.present.PresentStatus;
import com.youku.gamecenter.services.GetPresentListService;
import com.youku.gamecenter.services.GetResponseService;
import com.youku.gamecenter.services.URLContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstallablePromptHelper {
	
	public interface OnInstallablePromptGotListener {
		public void onInstallablePromptGot(String packagename , String prompt) ;
	}
	
	private static InstallablePromptHelper sInstance = null ;
	private Map<String , String> mCache = new HashMap<String , String>() ;
	private Context mContext ;
	private List<OnInstallablePromptGotListener> mListeners = new ArrayList<OnInstallablePromptGotListener>(3) ;
	
	private InstallablePromptHelper(Context context) {
		mContext = context.getApplicationContext() ;
	}
	
	/**
	 * A qualifying present wins. Otherwise download_way 4 gives the update prompt, and anything
	 * else, including an unknown package, gives the install prompt.
	 */
	private String computePrompt(String packagename , boolean presenting) {
		String prompt = "" ;
		if (presenting) {
			prompt = getStringById(R.string.game_installable_prompt_presenting) ;
		} else {
			GameInfo game = GameCenterModel.getGameInfoByPackageName(packagename);
			if (game != null && game.download_way == 4) {
				prompt = getStringById(R.string.game_installable_prompt_updating) ;
			} else {
				prompt = getStringById(R.string.game_installable_prompt_install) ;
			}
		}
		return prompt ;
	}
	
	/**
	 * Only the first caller's context is used, and it is reduced to the application context so the
	 * singleton does not hold an activity.
	 */
	public static InstallablePromptHelper getInstance(Context context) {
		synchronized (InstallablePromptHelper.class) {
			if(sInstance == null) {
				sInstance = new InstallablePromptHelper(context) ;
			}
			return sInstance ;
		}
	}
	
	private String getStringById(int resid) {
		return mContext.getString(resid) ;
	}
	
	/**
	 * Failure falls back to the non-present prompt, so the cache gets filled either way.
	 */
	private void loadPromptAsync(String appId ,final String packagename) {
		GetPresentListService service = new GetPresentListService(mContext);
		service.fetchResponse(URLContainer.getPresentListByAppIdUrl(appId , 1), new GetPresentListService.OnPresentListServiceListener() {
			
			@Override
			public void onSuccess(PresentListInfo result) {
				boolean hasPresent = isValidPresent(result) ;
				String prompt = computePrompt(packagename , hasPresent) ;
				mCache.put(packagename, prompt) ;
				notifyPromptGot(packagename, mCache.get(packagename));
			}
			
			@Override
			public void onFailed(GetResponseService.FailedInfo info) {
				String prompt = computePrompt(packagename, false) ;
				mCache.put(packagename, prompt) ;
				notifyPromptGot(packagename, mCache.get(packagename));
			}
		});
	}
	
	private void notifyPromptGot(String packagename , String prompt) {
		for (OnInstallablePromptGotListener listener : mListeners) {
			listener.onInstallablePromptGot(packagename, prompt);
		}
	}
	
	public void addListener(OnInstallablePromptGotListener listener) {
		mListeners.add(listener) ;
	}
	
	/**
	 * Returns an empty string until a response for this package has been cached.
	 */
	public String getPromptDatas(String appId , String packagename) {
		String prompt = "" ;
		if (mCache.containsKey(packagename)) {
			prompt = mCache.get(packagename) ;
		} else {
			loadPromptAsync(appId, packagename) ;
		}
		return prompt ;
	}
	
	/**
	 * Returns true at the first present in any of the four listed statuses; an empty list gives
	 * false.
	 */
	protected boolean isValidPresent(PresentListInfo presentList) {
		boolean isValid = false ;
		List<PresentInfo> allPresents = presentList.getAllPresents() ;
		for (PresentInfo info : allPresents) {
			if (info.status == PresentStatus.STATUS_GET) {
				isValid = true ;
				break ;
			}
			if (info.status == PresentStatus.STATUS_ING) {
				isValid = true ;
				break ;
			}
			if (info.status == PresentStatus.STATUS_CHECK) {
				isValid = true ;
				break ;
			}
			if (info.status == PresentStatus.STATUS_GET_ERROR_TIME) {
				isValid = true ;
				break ;
			}
		}
		return isValid ;
	}
	
	public void removeListener(OnInstallablePromptGotListener listener) {
		if (mListeners.contains(listener)) {
			mListeners.remove(listener) ;
		}
	}

}
