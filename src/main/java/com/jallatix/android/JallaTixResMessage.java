/*
 * Describes a resource download from sourceURL into the temp file at tempURL, which the runnable
 * later moves to targetURL.
 */
package com.jallatix.android;

import java.io.File;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

class JallaTixResMessage extends JallaTixMessage {
    public String
            sourceURL,
            targetURL,
            tempURL;
    Boolean
            isNeedRange;
    long cacheLength;

    public JallaTixResMessage(){
        super();
        messageType = 2;
    }

    @Override
    public HttpRequestBase createHttpRequest(){
        HttpGet httpGet = new HttpGet( sourceURL );

        File file = new File(tempURL);
        // An existing temp file means a partial download: its length becomes cacheLength and the
        // request resumes from there, so 1000 cached bytes give Range bytes=1000-. The runnable
        // reads isNeedRange and cacheLength after this call.
        if (file.exists()) {
            isNeedRange = true;
            cacheLength = file.length();
            httpGet.setHeader("Range",String.format("bytes=%d-", file.length()));
        }else{
            isNeedRange = false;
        }

        return httpGet;
    }

    @Override
    public Runnable createMessageRunnable(){
        return new JallaTixResRunnable(this);
    }
}
