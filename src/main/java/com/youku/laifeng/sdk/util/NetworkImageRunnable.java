/*
 * Adds nothing to AbsImageLoaderRunnable beyond a public no-argument constructor.
 */
package com.youku.laifeng.sdk.util;

public class NetworkImageRunnable extends AbsImageLoaderRunnable {
    
    public NetworkImageRunnable() {
        super();
    }

}
