/*
 * Creates an object of any class by name through its no-argument constructor, returning null when
 * the class is missing or cannot be instantiated or accessed.
 */
package com.youku.laifeng.libcuteroom.model.factory;

import com.corncop.LaiFengContant;

public class SimpleFactory<T> {

    public T getInstance(String className) {
        try {
            // The cast to T is unchecked, so a mismatched class only fails where the caller uses
            // the result as T.
            return (T) Class.forName(className).newInstance();
        } catch (IllegalAccessException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        } catch (InstantiationException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
