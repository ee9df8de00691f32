/*
 * Stand-in for the Alibaba commerce SDK's server environments (com.alibaba.sdk.android.Environment).
 */
package com.alibaba.sdk.android;

public enum Environment {
    TEST, PRE, ONLINE, SANDBOX
}
