/*
 * Calls public methods by name through reflection. Lookup failures, access failures and exceptions
 * thrown by the target all become a fallback result instead of an exception.
 */
package com.youku.player.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {

    @SuppressWarnings("unchecked")
    public static <E> E callWithDefault(Object obj, String methodName, E defaultResult) {
        E result;
        try {
            Method method = obj.getClass().getMethod(methodName);
            // The cast to E is unchecked, so a wrong return type surfaces only where the caller
            // uses the result. A null return is passed through, not replaced by the default.
            result = (E) method.invoke(obj);
        } catch (NoSuchMethodException e) {
            result = defaultResult;
        } catch (IllegalAccessException e) {
            result = defaultResult;
        } catch (InvocationTargetException e) {
            result = defaultResult;
        }
        return result;
    }

    public static Object tryInvoke(Object obj, String methodName, Class<?>[] parameterTypes, Object... args) {
        Object result;
        try {
            Method method = obj.getClass().getMethod(methodName, parameterTypes);
            result = method.invoke(obj, args);
        } catch (NoSuchMethodException e) {
            result = null;
        } catch (IllegalAccessException e) {
            result = null;
        } catch (InvocationTargetException e) {
            result = null;
        }
        return result;
    }

    public static Object tryInvoke(Object obj, String methodName, Object... args) {
        Class<?>[] parameterTypes = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            // Types come from runtime classes, so an Integer argument looks up foo(Integer), not
            // foo(int) or foo(Number), and a miss returns null. A null argument throws here.
            parameterTypes[i] = args[i].getClass();
        }
        return tryInvoke(obj, methodName, parameterTypes, args);
    }
}
