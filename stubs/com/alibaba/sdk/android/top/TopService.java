/*
 * Stand-in for the Alibaba commerce SDK's open-platform API service (com.alibaba.sdk.android.top.TopService).
 * The stand-in SDK registers no implementation.
 */
package com.alibaba.sdk.android.top;

import com.alibaba.sdk.android.model.Result;

import java.util.Map;

public interface TopService {
    Result<?> invoke(Map<String, String> requestData);
}
