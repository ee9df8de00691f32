/*
 * Stand-in for the IM SDK's push connection (its own socket protocol to the vendor's push
 * servers), which no registry serves and which can't be reached here: connecting reports an
 * error to the callback, so the service stays unconnected; nothing is sent.
 */
package io.rong.push;

import java.io.IOException;

public class PushClient {

    public interface ClientListener {
        void messageArrived(PushProtocalStack.PublishMessage message);
    }

    public interface ConnectStatusCallback {
        void onConnected(PushProtocalStack.ConnAckMessage message) throws IOException;

        void onError(IOException exception);

        void onDisConnected(PushProtocalStack.DisconnectMessage message);
    }

    public interface PingSuccessListener {
        void onSuccess();

        void onFailure();
    }

    private final PingSuccessListener pingListener;

    public PushClient(String deviceId, String type, String token, String phoneInformation,
                      ClientListener listener, PingSuccessListener pingListener) {
        this.pingListener = pingListener;
    }

    public void connect(String host, int port, ConnectStatusCallback callback) {
        callback.onError(new IOException("no push server at " + host + ":" + port));
    }

    public void ping() throws IOException {
        pingListener.onFailure();
    }

    public void disconnectByNormal() {
    }
}
