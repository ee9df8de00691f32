/*
 * Base for network work on a message: subclasses do their request in run() and call super.run()
 * last, which reports the message as finished to JallaTixNetModule. destoryRunnable shuts down the
 * client's connections if a subclass stored one in client.
 */
package com.jallatix.android;

import org.apache.http.client.HttpClient;

public abstract class JallaTixRunnable  implements Runnable {
    protected HttpClient client;
    protected JallaTixMessage msg;
    protected  JallaTixRunnable(JallaTixMessage  message ){
        msg = message;
    }

    public void destoryRunnable(){

        if(client != null) {
            client.getConnectionManager().shutdown();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        msg = null;
    }

    @Override
    public void run() {
        JallaTixNetModule.getInstance().onJallatixRunnableFinish(msg);
    }

}
