package com.eltevel.videoshare;

/**
 * The share targets found for text: the WeChat and QQ activities that take a shared text.
 */
public class ShareHolder {

    public static class ShareItem {
        public String packageName;
        public String className;
    }

    public ShareItem itemWX;
    public ShareItem itemQQ;
}
