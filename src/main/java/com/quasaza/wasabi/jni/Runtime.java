/*
 * Static native entry points for the SDK runtime: initialization and shutdown, getting and setting
 * values keyed by Runtime.Property, SDK info, personalization and its status, service tokens and
 * license checks. Every call except isPersonalized returns an int status.
 */
package com.quasaza.wasabi.jni;

import com.quasaza.wasabi.drm.SdkInfo;

public final class Runtime {

    public static native int initializeEx(String argsString, String property);

    public static native int shutdown();

    public static native int getProperty(final com.quasaza.wasabi.Runtime.Property key, Object[] value);

    public static native int setProperty(final com.quasaza.wasabi.Runtime.Property key, Object value);

    public static native int getSdkInfo(SdkInfo info);

    public static native int personalize(String token);

    public static native boolean isPersonalized();

    public static native int processServiceToken(String data);

    public static native int checkLicense(String license);

}
