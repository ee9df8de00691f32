/*
 * Stand-in for the Alibaba commerce SDK's activity-result relay
 * (com.alibaba.sdk.android.callback.CallbackContext). The stand-in starts no SDK screen, so no
 * result is ever waiting for it.
 */
package com.alibaba.sdk.android.callback;

import android.content.Intent;

public class CallbackContext {
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
