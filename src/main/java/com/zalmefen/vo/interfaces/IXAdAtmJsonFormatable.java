package com.zalmefen.vo.interfaces;

import org.json.JSONObject;

/**
 * Writes itself as the JSON that the SDK stores in its native response file.
 */
public interface IXAdAtmJsonFormatable {

	JSONObject toNativeJSONObject();
}
