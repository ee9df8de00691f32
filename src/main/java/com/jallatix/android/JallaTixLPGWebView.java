/*
 * A WebView that exposes one JallaTixJavascriptAgent to page script under the name "ad". The
 * setters and the getter only read and write that agent's fields, and destroy shuts the agent down
 * before the view itself.
 */
package com.jallatix.android;

import android.content.Context;

class JallaTixLPGWebView extends JallaTixAdPageWebView
{

    protected void finalize()
        throws Throwable
    {
        super.finalize();
    }

    public String getCustomData()
    {
        return jsAgent.customData;
    }

    public void setAdGroupID(String s)
    {
        jsAgent.adGroupID = s;
    }

    public void setAdID(String s)
    {
        jsAgent.adID = s;
    }

    public void setCustomData(String s)
    {
        jsAgent.customData = s;
    }

    public void setPublisherID(String s)
    {
        jsAgent.publisherID = s;
    }

    public void setToken(String s)
    {
        jsAgent.token = s;
    }

    JallaTixLPGWebView(Context context, IJallaTixAdViewListener listener)
    {
        super(context);
        setAnimationCacheEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setRenderPriority(android.webkit.WebSettings.RenderPriority.LOW);
        // The listener is handed only to the agent; the view keeps no reference to it.
        jsAgent = new JallaTixJavascriptAgent(context, null, listener);
        addJavascriptInterface(jsAgent, "ad");
    }

    public void destroy()
    {
        // Setters and getCustomData must be called before destroy, because jsAgent is null
        // afterwards. An exception at any step returns at once and skips the steps after it.
        try
        {
            jsAgent.destoryJavascriptAgent();
            jsAgent = null;
            clearCache(false);
            freeMemory();
            destroyDrawingCache();
            super.destroy();
        }
        catch(Exception exception)
        {
            return;
        }
    }

    private JallaTixJavascriptAgent jsAgent;
}
