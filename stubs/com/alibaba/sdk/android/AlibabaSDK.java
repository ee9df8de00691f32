/*
 * Stand-in for the Alibaba commerce SDK's entry point (com.alibaba.sdk.android.AlibabaSDK), which
 * no registry serves. It keeps a registry of services; the only one it provides is the login
 * service, whose sign-in always refuses. No trade plugin is installed, so nothing is ever paid.
 */
package com.alibaba.sdk.android;

import android.app.Activity;
import android.content.Context;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.callback.ResultCallback;
import com.alibaba.sdk.android.login.LoginService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AlibabaSDK {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<Class<?>, Object>();
    private static final Map<String, String> PROPERTIES = new ConcurrentHashMap<String, String>();
    private static Environment environment = Environment.ONLINE;

    static {
        SERVICES.put(LoginService.class, new LoginService.Refusing());
    }

    public static Version getVersion() {
        return ConfigManager.TAE_SDK_VERSION;
    }

    public static void asyncInit(Context context) {
        asyncInit(context, null);
    }

    public static void asyncInit(Context context, InitResultCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void asyncInitWithFinish(Context context, InitResultCallback callback) {
        asyncInit(context, callback);
    }

    public static String getProperty(String key, String defaultValue) {
        String value = PROPERTIES.get(key);
        return value == null ? defaultValue : value;
    }

    public static void setProperty(String key, String name, String value) {
        PROPERTIES.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> serviceClass) {
        return (T) SERVICES.get(serviceClass);
    }

    public static <T> void getService(Activity activity, Class<T> serviceClass, ResultCallback<T> callback) {
        T service = getService(serviceClass);
        if (service == null) {
            callback.onFailure(ResultCode.SERVICE_NOT_AVAILABLE.code, ResultCode.SERVICE_NOT_AVAILABLE.message);
        } else {
            callback.onSuccess(service);
        }
    }

    public static void setEnvironment(Environment env) {
        environment = env;
    }

    public static void setSecGuardImagePostfix(String postfix) {
    }
}
