/*
 * Receives an image load's result: the BeanBitmap together with a bitmap service listener, or an
 * error code with the URL that failed.
 */
package com.youku.laifeng.libcuteroom.model.listener;

import com.youku.laifeng.libcuteroom.model.data.BeanBitmap;
import com.youku.laifeng.libcuteroom.model.port.service.IBitmapManagerServiceListener;

public interface OnImageLoaderListener {

    public void onImageLoaderComplition(IBitmapManagerServiceListener listener, BeanBitmap bitmap);

    public void onImageLoaderError(int code, String url);

}
