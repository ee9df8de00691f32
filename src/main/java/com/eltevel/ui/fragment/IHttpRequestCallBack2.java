package com.eltevel.ui.fragment;

import com.alibaba.fastjson.JSON;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A request callback that hands on the answer's data ({"error": code, "message": text, "data": {...}})
 * parsed as T, the type argument of the callback's subclass (null when the answer has no data); a
 * failed request or an unreadable answer goes to onFailure.
 */
public abstract class IHttpRequestCallBack2<T> implements IHttpRequest.IHttpRequestCallBack {

	public abstract void onSuccess(T result);

	public abstract void onFailure(String errCode, String msg);

	@Override
	public void onSuccess(HttpRequestManager task) {
		T result;
		try {
			Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
			result = JSON.parseObject(JSON.parseObject(task.getDataString()).getString("data"), type);
		} catch (RuntimeException e) {
			onFailure("-1", e.getMessage());
			return;
		}
		onSuccess(result);
	}

	@Override
	public void onFailed(String failReason) {
		onFailure("-1", failReason);
	}
}
