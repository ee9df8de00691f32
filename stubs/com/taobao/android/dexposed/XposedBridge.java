/*
 * Stand-in for the dexposed method-hooking runtime (com.taobao.android.dexposed.XposedBridge): it
 * hooks nothing, so there is never a hook to remove.
 */
package com.taobao.android.dexposed;

public class XposedBridge {
    public static void setGroup(String group) {
    }

    public static void unhookGroupMethods(String group) {
    }
}
