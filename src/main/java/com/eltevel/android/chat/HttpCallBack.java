package com.eltevel.android.chat;

import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;

/** The chat's request callback: the reply's body, or the failure's message, as an HttpBean. */
public abstract class HttpCallBack implements IHttpRequest.IHttpRequestCallBack {

    @Override
    public final void onSuccess(HttpRequestManager httpRequestManager) {
        onSuccess(new HttpBean(httpRequestManager.getDataString()));
    }

    @Override
    public final void onFailed(String message) {
        onError(new HttpBean(message));
    }

    public abstract void onError(HttpBean httpBean);

    public abstract void onSuccess(HttpBean httpBean);

    public abstract void onParsered(BaseOpenApiBean openApiBean);
}
