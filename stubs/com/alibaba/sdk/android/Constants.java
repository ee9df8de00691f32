/*
 * Stand-in for the Alibaba commerce SDK's constants class (com.alibaba.sdk.android.Constants); the
 * app only extends it.
 */
package com.alibaba.sdk.android;

public class Constants {
}
