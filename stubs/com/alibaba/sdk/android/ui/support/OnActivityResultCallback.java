/*
 * Stand-in for the Alibaba commerce SDK's activity-result callback
 * (com.alibaba.sdk.android.ui.support.OnActivityResultCallback).
 */
package com.alibaba.sdk.android.ui.support;

import android.content.Intent;

public interface OnActivityResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
