/*
 * Base for factories that turn a class name and an argument string into an AbsProduct, either
 * returned directly by one make or handed to an OnDataParserListener by the other.
 */
package com.youku.laifeng.libcuteroom.model.factory;

import com.corncop.LaiFengContant;
import com.youku.laifeng.libcuteroom.model.data.AbsProduct;
import com.youku.laifeng.libcuteroom.model.listener.OnDataParserListener;

public abstract class AbsFactory {

    protected abstract <T> T make(Class<T> cls, String args);

    protected abstract <T> void make(Class<T> cls, String args, OnDataParserListener<T> listener);

    protected AbsProduct makeProduct(String className) {
        try {
            // Class.forName plus newInstance needs an accessible no-argument constructor; a
            // missing class or a failed or forbidden instantiation yields null, with the stack
            // trace printed only in DEBUG builds.
            Class<?> instance = Class.forName(className);
            Object object = instance.newInstance();
            // A class that builds fine but is not an AbsProduct is also answered with null.
            if (object instanceof AbsProduct) {
                return (AbsProduct) object;
            } else {
                return null;
            }
        } catch (InstantiationException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        } catch (IllegalAccessException e) {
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
