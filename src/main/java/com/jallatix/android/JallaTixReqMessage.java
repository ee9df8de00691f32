/*
 * Request message of type 1 whose params Bundle carries the caller's inputs; its runnable is a
 * JallaTixReqRunnable bound to this message.
 */
package com.jallatix.android;

import android.os.Bundle;

public class JallaTixReqMessage extends JallaTixMessage
{

    public JallaTixReqMessage()
    {
        messageType = 1;
        params = new Bundle();
    }

    public Runnable createMessageRunnable()
    {
        return new JallaTixReqRunnable(this);
    }

    protected void finalize()
        throws Throwable
    {
        super.finalize();
        params.clear();
    }

    public Bundle params;
}
