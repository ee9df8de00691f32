/*
 * Base for network messages. Each message gets a random UUID, which is its key in the scheduler
 * while it runs, and a result Bundle for its outcome. Subclasses set messageType to one of the
 * codes below and override the two factory methods, whose defaults return null.
 */
package com.jallatix.android;

import android.os.Bundle;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.apache.http.client.methods.HttpRequestBase;

public abstract class JallaTixMessage
    implements IJallaTixMessage
{

    protected JallaTixMessage()
    {
        result = new Bundle();
        messageUUID = UUID.randomUUID();
    }

    public HttpRequestBase createHttpRequest()
        throws IOException, NoSuchAlgorithmException, InvalidKeyException
    {
        return null;
    }

    public Runnable createMessageRunnable()
    {
        return null;
    }

    protected void finalize()
        throws Throwable
    {
        super.finalize();
        result.clear();
    }

    /**
     * These codes are the keys of JallaTixNetModule's queues.
     */
    static final int HTTP_REQ_MESSAGE = 1;
    static final int HTTP_RES_MESSAGE = 2;
    static final int HTTP_SUSPEND_MESSAGE = 0;
    static final int HTTP_TRACK_MESSAGE = 3;
    public IJallaTixMessageCallback callback;
    int messageType;
    public UUID messageUUID;
    public Bundle result;
}
