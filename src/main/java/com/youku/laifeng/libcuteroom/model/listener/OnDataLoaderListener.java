/*
 * Receives the outcome of a data request for a URL: the response on completion, or an error code
 * together with the response.
 */
package com.youku.laifeng.libcuteroom.model.listener;

import com.youku.laifeng.libcuteroom.model.data.BeanHttpResponse;

public interface OnDataLoaderListener {

    public void onDataLoaderComplitionListener(String url, BeanHttpResponse response);

    public void onErrorDataLoaderListener(String url, int error, BeanHttpResponse response);

}
