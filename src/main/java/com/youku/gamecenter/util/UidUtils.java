/*
 * Reads the login flag and user id from a host-app class by reflection. The class name is chosen
 * with GameBaseActivity.isYoukuApp. getYoukuClass loads the class, and the static methods
 * getPreference(String) and getPreferenceBoolean(String) are invoked with a null receiver.
 * getUidPara combines isLogined and getUId into a query-string fragment, empty when the user is
 * not logged in.
 */
package com.youku.gamecenter.util;

import android.text.TextUtils;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.GameBaseActivity;

import java.lang.reflect.Method;

public class UidUtils {

    /**
     * 获取应用的包名
     */
    private static String getPackageNameByApp() {
        String packageName = "";
        // The class name is picked by the flag from GameBaseActivity. Each name is passed
        // unchanged to Class.forName in getYoukuClass.
        if (GameBaseActivity.isYoukuApp()) {
            packageName = "com.youku.phone.Youku";
        } else {
            packageName = "com.eltevel.android.Youku";
        }
        return packageName;
    }
    /**
     * 获取uid
     */
    public static String getUId() {
        String uid = "";
        try {
            Class<?> passportConfig = getYoukuClass();
            Method getPreferenceMethod;
            getPreferenceMethod = passportConfig.getMethod("getPreference",
                    new Class[] { String.class });
            // Invoking with a null receiver works only because the looked-up method is static.
            uid = (String) getPreferenceMethod.invoke(null, "uid");

        } catch (Exception e) {
            Logger.e("GameCenter", "URLContainer->getUId() " + e.toString());
        }
        // A failed lookup or an empty value both become "0".
        if (TextUtils.isEmpty(uid)) {
            uid = "0";
        }
        return uid;
    }
    /**
     * 是否已登陆
     */
    public static boolean isLogined() {
        boolean hasLogined = false;
        try {
            Class<?> passportConfig = getYoukuClass();
            Method getPreferenceMethod;
            getPreferenceMethod = passportConfig.getMethod(
                    "getPreferenceBoolean", new Class[] { String.class });
            // Any failure leaves hasLogined false. This includes a missing class or method, or a
            // null result that fails to unbox.
            hasLogined = (Boolean) getPreferenceMethod.invoke(null,
                    "isLogined");
        } catch (Exception e) {
            Logger.e("GameCenter", "URLContainer->isLogined() " + e.toString());
        }
        return hasLogined;
    }
    public static Class getYoukuClass() throws ClassNotFoundException {
        return Class.forName(getPackageNameByApp());
    }
    /**
     * 获取uid,并进行拼装
     */
    public static String getUidPara() {
        // A user who is not logged in gets an empty fragment. Otherwise the fragment is "&uid="
        // followed by the id from getUId, which is "0" when it could not be read.
        if (!isLogined()) {
            return "";
        }
        String uidTemp = getUId();
        if (TextUtils.isEmpty(uidTemp)) {
            return "&uid=0";
        }
        return "&uid=" + uidTemp;
    }
}
