package com.eltevel.ui.fragment;

import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;

/** The selected lists' request callback: the answer's body, or -1 for a failed request. */
public abstract class Callback implements IHttpRequest.IHttpRequestCallBack {

	/** the request this callback answers, when the caller hands it in */
	protected final IHttpRequest mRequest;

	public Callback() {
		this(null);
	}

	public Callback(IHttpRequest request) {
		mRequest = request;
	}

	public abstract void onRequestComplete(String json);

	public abstract void onRequestError(int code);

	@Override
	public void onSuccess(HttpRequestManager task) {
		onRequestComplete(task.getDataString());
	}

	@Override
	public void onFailed(String failReason) {
		onRequestError(-1);
	}
}
