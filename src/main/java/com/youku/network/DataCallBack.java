package com.youku.network;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A callback that gets the answer read as a T (the type argument of the subclass), or why not:
 * HttpRequestException without a usable answer, DegradableException when the answer isn't a T.
 */
public abstract class DataCallBack<T> extends HttpRequestManager.BoundCallBack {

	@Override
	public final void onSuccess(HttpRequestManager httpRequestManager) {
		T data;
		try {
			Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
			data = JSON.parseObject(httpRequestManager.getDataString(), type);
		} catch (RuntimeException e) {
			onFailure(httpRequestManager.getHttpIntent(), new DegradableException("unreadable answer", e));
			return;
		}
		onSuccess(data);
	}

	@Override
	public final void onFailed(String message) {
		onFailure(request.getHttpIntent(), new HttpRequestException(request.getStatusCode(), message));
	}

	public abstract void onSuccess(T obj);

	public abstract void onFailure(HttpIntent httpIntent, DegradableException e);

	public abstract void onFailure(HttpIntent httpIntent, HttpRequestException e);
}
