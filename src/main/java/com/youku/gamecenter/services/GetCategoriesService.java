/*
 * Turns a categories JSON response into a CategoriesInfo, which onSuccess hands to the registered
 * listener. parseResponse requires a top-level "data" array. For each object in that array, it
 * fills a CategoryInfo with the name, short name, id, app count, icon and description, using the
 * inherited parseValue and parseIntValue helpers. A category is kept only if its "tags" array
 * exists and is non-empty. Any failure before the loop returns early and leaves mResponse
 * unchanged.
 */
package com.youku.gamecenter.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.data.CategoriesInfo;
import com.youku.gamecenter.data.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCategoriesService extends GetResponseService {

	public GetCategoriesService(Context context) {
		super(context);
	}

	public interface OnCategoriesServiceListener extends
			IResponseServiceListener {
		void onSuccess(CategoriesInfo info);
	}

	/**
	 * Builds the tag list from objects that carry "id" and "name", skipping entries that are not
	 * objects or whose name is empty. It returns false without touching categoryInfo when the
	 * array is missing or empty, and the caller then drops the category. Example:
	 * [{"id":"3","name":"RPG"},{"id":"4"}] gives a single tag (3, RPG).
	 */
	@SuppressLint("UseSparseArrays")
	private boolean parseTags(CategoryInfo categoryInfo, JSONObject object,
			String jsonName) {
		List<CategoryInfo.TagKeyValue> tags = new ArrayList<CategoryInfo.TagKeyValue>();

		JSONArray array = null;
		try {
			array = object.getJSONArray(jsonName);
		} catch (JSONException e) {
			Logger.d("PlayFlow", "parseTags error! json name=" + jsonName);
		}
		if (array == null || array.length() == 0) {
			return false;
		}

		for (int i = 0; i < array.length(); ++i) {
			JSONObject jsonObject = array.optJSONObject(i);

			if (jsonObject == null) {
				continue;
			}

			// optString gives an empty string when the field is missing, so a kept tag can carry
			// an empty id.
			String key = jsonObject.optString("id");
			String value = jsonObject.optString("name");

			if (TextUtils.isEmpty(jsonName)) {
				continue;
			}

			if (TextUtils.isEmpty(value)) {
				continue;
			}

			tags.add(new CategoryInfo.TagKeyValue(key, value));
		}
		categoryInfo.tags = tags;
		return true;
	}

	@Override
	public void parseResponse(String jsonString) {
		if (jsonString == null) {
			Logger.e("GameCategory", "parseResponse : jsonString = null ");
			return;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject == null) {
			Logger.e("GameCategory", "parseResponse : jsonObject == null ");
			return;
		}

		if (!jsonObject.has("data")) {
			Logger.e("GameCategory", "parseResponse : jsonObject has not data");
			return;
		}
		JSONArray dataArray = null;
		dataArray = jsonObject.optJSONArray("data");
		if (dataArray == null) {
			Logger.e("GameCategory", "parseResponse : dataArray == null");
			return;
		}
		CategoriesInfo categoriesInfo = new CategoriesInfo();
		categoriesInfo.clear();
		for (int i = 0; i < dataArray.length(); ++i) {
			JSONObject obJsonObject = dataArray.optJSONObject(i);
			if (obJsonObject == null) {
				continue;
			}

			CategoryInfo categoryInfo = new CategoryInfo();
			categoryInfo.name = parseValue(obJsonObject, "name");
			categoryInfo.short_name = parseValue(obJsonObject, "short_name");
			categoryInfo.id = parseIntValue(obJsonObject, "id");
			categoryInfo.app_count = parseIntValue(obJsonObject, "app_count");
			categoryInfo.icon = parseValue(obJsonObject, "icon");

			// When there are no tags the category is skipped, and the fields already filled for it
			// are thrown away.
			if (!parseTags(categoryInfo, obJsonObject, "tags")) {
				continue;
			}

			categoryInfo.category_describe = parseValue(obJsonObject,
					"category_describe");

			categoriesInfo.add(categoryInfo);
		}
		// mResponse is replaced only after the whole array has been processed. An array with no
		// usable categories still produces an empty CategoriesInfo.
		mResponse = categoriesInfo;
	}

	/**
	 * The cast requires the listener to implement OnCategoriesServiceListener; a listener of any
	 * other type throws ClassCastException.
	 */
	@Override
	public void onSuccess() {
		((OnCategoriesServiceListener) mListener)
				.onSuccess((CategoriesInfo) mResponse);
	}
}
