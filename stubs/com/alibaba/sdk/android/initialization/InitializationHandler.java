/*
 * Stand-in for the Alibaba commerce SDK's init-step marker
 * (com.alibaba.sdk.android.initialization.InitializationHandler).
 */
package com.alibaba.sdk.android.initialization;

public interface InitializationHandler {
}
