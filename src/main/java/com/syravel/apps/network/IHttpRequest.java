/*
 * Declares an HTTP request contract: request() takes an HttpIntent and reports back through the
 * nested callback, which receives the HttpRequestManager on success or an error message on
 * failure.
 */
package com.syravel.apps.network;

public interface IHttpRequest {
    void cancel();
    String getDataString();
    <T> T parse(T data);
    void request(HttpIntent intent, IHttpRequestCallBack callBack);

    public interface IHttpRequestCallBack {
        /**
         * 请求成功之后，会把HttpRequestManager传递过去，方便请求者处理自己的事件
         * @param httpRequestManager HttpRequestManager
         */
        void onSuccess(HttpRequestManager httpRequestManager);

        /**
         * 请求失败之后，返回错误信息，方便请求者做出相应处理
         * @param msg String
         */
        void onFailed(String msg);
    }
}
