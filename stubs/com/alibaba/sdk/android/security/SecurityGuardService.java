/*
 * Stand-in for the Alibaba commerce SDK's security store
 * (com.alibaba.sdk.android.security.SecurityGuardService).
 */
package com.alibaba.sdk.android.security;

public interface SecurityGuardService {
    void putValueInDynamicDataStore(String key, byte[] value);
}
