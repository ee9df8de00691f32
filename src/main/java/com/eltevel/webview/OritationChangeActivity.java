/*
 * Declares two methods through which callers hand separate strings to any implementing object.
 */
package com.eltevel.webview;

public interface OritationChangeActivity {
    void setReceiveImage(String str);

    void setReceiveTitle(String str);
}
