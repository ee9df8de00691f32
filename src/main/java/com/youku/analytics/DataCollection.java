package com.youku.analytics;

import com.youku.analytics.common.IOJson;
import com.youku.analytics.common.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All access to the action list is guarded by the instance monitor.
 */
public class DataCollection implements IOJson {

	private List<IOJson> mAcitonData = new ArrayList<IOJson>();
	private static final String ACITON = "a";

	/**
	 * Returns null when root is null, the key is missing, the array is empty or parsing fails;
	 * never an empty array.
	 */
	public static JSONArray readAction(JSONObject root) {
		JSONArray actionArray = null;
		if (root != null && root.has(ACITON)) {
			try {
				actionArray = root.getJSONArray(ACITON);
				if (actionArray != null && actionArray.length() > 0)
					return actionArray;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static void writeAction(JSONObject root, JSONArray action) {
		try {
			root.put(ACITON, action);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public DataCollection() {
	}

	/**
	 * reading is not supported by the collection itself; does nothing
	 */
	public void read(JSONObject root) throws Exception{
	}

	/**
	 * write data to json in the collection's mAcitonData to file as json format
	 */
	public void write(JSONObject root) throws Exception {
		synchronized (this) {
			if (mAcitonData.size() > 0) {
				JSONArray actionArray = new JSONArray();
				// Written newest first: actions added A, B, C become [C, B, A]. An empty list
				// leaves root unchanged.
				for (int i = mAcitonData.size() - 1; i >= 0; i--) {
					JSONObject actionObject = new JSONObject();
					mAcitonData.get(i).write(actionObject);
					actionArray.put(actionObject);
				}
				root.put(ACITON, actionArray);
			}
		}
	}

	/**
	 * add a new data which is json data too
	 * 
	 * @param data
	 */
	public void addActionToList(IOJson data) {
		synchronized (this) {
			if (data != null)
				mAcitonData.add(data);
		}
	}

	public void addAll(DataCollection collection) {
		synchronized (this) {
			// add all actions of the other collection
			mAcitonData.addAll(collection.mAcitonData);
		}
	}

	/**
	 * remove all actions from the collection
	 * 
	 */
	public void clear() {
		synchronized (this) {
			mAcitonData.clear();
		}
	}

	/**
	 * generate a JSONObject object from current collection data
	 * 
	 * @return the object, or null if it is empty or writing failed
	 */
	public JSONObject generateJSON() {
		JSONObject root;
		int dataInSession = 0;
		try {
			root = new JSONObject();
			write(root);
			// Root holds at most the one action key, so this is 0 or 1; 0 means the list was empty
			// and null is returned.
			dataInSession = root.length();
		} catch (Exception e) {
			Log.e("Fail to write json...");
			e.printStackTrace();
			return null;
		}
		if (dataInSession > 0)
			return root;
		else
			return null;
	}

	/**
	 * get the size of mAcitonData
	 * 
	 * @return
	 */
	public int getDataSize() {
		synchronized (this) {
			return mAcitonData.size();
		}
	}

	@Override
	public boolean isValid() {
		// An empty collection is valid.
		synchronized (this) {
			for(IOJson action:mAcitonData){
				if(!action.isValid()){
					return false;
				}
			}
			return true;
		}
	}

	@Override
	public void setSession(String sessionId,long startTime) {
		synchronized (this) {
			for(IOJson action:mAcitonData){
				action.setSession(sessionId,startTime);
			}
		}
	}



}
