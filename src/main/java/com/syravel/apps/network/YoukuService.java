/*
 * Keeps a static registry of service objects keyed by class name, with one HttpRequestManager
 * registered under IHttpRequest. Callers get either that shared instance or, with individual set,
 * a new object of the same concrete class.
 */
package com.syravel.apps.network;

import java.util.HashMap;
import java.util.Map;

/**
 * 外部可以包含一些服务的管理工厂类
 * @ClassName: YoukuService
 */
public final class YoukuService {

    private static Map<String, Object> services = new HashMap<String, Object>();

    static {
        services.put(IHttpRequest.class.getName(), new HttpRequestManager());
    }

    public static <T> T getService(Class<T> aClass) {
        // Returns null for any class that was never registered.
        return (T) services.get(aClass.getName());
    }

    public static <T> T getService(Class<T> aClass, boolean individual) {
        T service = null;
        if (!individual) {
            service = getService(aClass);
        } else {
            try {
                // Builds the new object with the registered instance's no-arg constructor.
                // Reflection failures are swallowed, so the result is null.
                service = (T) getService(aClass).getClass().newInstance();
            } catch (InstantiationException e) {
            } catch (IllegalAccessException e) {
            }
        }
        return service;
    }
}
