/*
 * Stand-in for the Alibaba commerce SDK's reflection helper (com.alibaba.sdk.android.util.ReflectionUtils).
 */
package com.alibaba.sdk.android.util;

public class ReflectionUtils {

    public static Class<?>[] toClasses(String[] classNames) throws ClassNotFoundException {
        Class<?>[] classes = new Class<?>[classNames.length];
        for (int i = 0; i < classNames.length; i++) {
            String name = classNames[i];
            if ("int".equals(name)) {
                classes[i] = int.class;
            } else if ("long".equals(name)) {
                classes[i] = long.class;
            } else if ("boolean".equals(name)) {
                classes[i] = boolean.class;
            } else {
                classes[i] = Class.forName(name);
            }
        }
        return classes;
    }

    public static Object newInstance(String className, String[] paramClassNames, Object[] args) {
        try {
            return Class.forName(className).getConstructor(toClasses(paramClassNames)).newInstance(args);
        } catch (Exception e) {
            throw new IllegalStateException("Fail to create " + className, e);
        }
    }
}
