package com.eltevel.ui.fragment;

import android.os.Handler;

import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.vo.DropWordResult;
import com.youku.vo.SearchSuggestWord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suggestions for the word being typed. The answer lists the suggested words under "results"
 * (name, and aid for a word that leads straight to a show). Only the answer for the latest word is
 * handed on.
 */
public class SuggestNetManager {

	private static SuggestNetManager instance;
	private String mLatest;

	public static synchronized SuggestNetManager getInstance() {
		if (instance == null) {
			instance = new SuggestNetManager();
		}
		return instance;
	}

	/**
	 * Sends success with the DropWordResult as obj, failNull when nothing is suggested, or
	 * failNotNull when the request fails.
	 */
	public void getSearchSuggestWords(final String text, final Handler handler, final int failNotNull,
			final int success, final int failNull) {
		mLatest = text;
		YoukuService.getService(IHttpRequest.class, true).request(
				new HttpIntent(TudouURLContainer.getSuggestWordsUrl(text)),
				new IHttpRequest.IHttpRequestCallBack() {
					@Override
					public void onSuccess(HttpRequestManager task) {
						if (!text.equals(mLatest)) {
							return;
						}
						DropWordResult result = parse(task.getDataString());
						if (result.results.isEmpty()) {
							handler.sendEmptyMessage(failNull);
						} else {
							handler.obtainMessage(success, result).sendToTarget();
						}
					}

					@Override
					public void onFailed(String failReason) {
						if (text.equals(mLatest)) {
							handler.sendEmptyMessage(failNotNull);
						}
					}
				});
	}

	static DropWordResult parse(String json) {
		DropWordResult result = new DropWordResult();
		result.results = new ArrayList<SearchSuggestWord>();
		try {
			JSONArray words = new JSONObject(json).optJSONArray("results");
			for (int i = 0; words != null && i < words.length(); i++) {
				JSONObject item = words.getJSONObject(i);
				SearchSuggestWord word = new SearchSuggestWord();
				word.name = item.optString("name");
				word.aid = item.optString("aid", null);
				result.results.add(word);
			}
		} catch (Exception e) {
			result.results.clear();
		}
		return result;
	}
}
