/*
 * Receives the product DataFactory built and parsed, called on the UI thread.
 */
package com.youku.laifeng.libcuteroom.model.listener;

public interface OnDataParserListener<T> {

    public void onParserComplitionLitener(T t);

}
