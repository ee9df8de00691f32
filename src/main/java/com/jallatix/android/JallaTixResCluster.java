/*
 * Groups resource messages that wait on one download. Its own callback, set in the constructor,
 * drains messageList and hands each queued message the cluster's result before invoking that
 * message's callback.
 */
package com.jallatix.android;

import java.util.concurrent.LinkedBlockingQueue;

final class JallaTixResCluster extends JallaTixResMessage {

    public LinkedBlockingQueue<JallaTixResMessage>  messageList;

    JallaTixResCluster(){
        messageList = new LinkedBlockingQueue<JallaTixResMessage>();
        callback = new  ResClusterCallback();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        messageList.clear();
        callback = null;
    }

    private class ResClusterCallback implements IJallaTixMessageCallback {

        @Override
        public void onJallaTixMessageFinish(JallaTixMessage msg) {
            while(messageList.size() != 0){
                JallaTixResMessage tempMessage = messageList.poll();
                // This assigns the same result object, so every queued message shares it and sees
                // changes made by another's callback.
                tempMessage.result = result;
                if(tempMessage.callback != null){
                    tempMessage.callback.onJallaTixMessageFinish(tempMessage);
                }
            }
        }
    }

}
