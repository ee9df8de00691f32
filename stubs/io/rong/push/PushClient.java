/*
 * Stand-in for the IM SDK's push connection, which no registry serves: a small client of the push
 * socket that the stand-in server's chat area keeps (stubs/stubserver/ChatHandler), speaking the
 * line protocol of PushProtocalStack. It connects with the device's id, pings, and hands on each
 * published message; a reader thread reports what the server sends.
 */
package io.rong.push;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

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

    private final String deviceId;
    private final ClientListener listener;
    private final PingSuccessListener pingListener;
    private volatile Socket socket;
    private volatile boolean closedByUs;

    public PushClient(String deviceId, String type, String token, String phoneInformation,
                      ClientListener listener, PingSuccessListener pingListener) {
        this.deviceId = deviceId;
        this.listener = listener;
        this.pingListener = pingListener;
    }

    public void connect(String host, int port, final ConnectStatusCallback callback) {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), 30 * 1000);
            send("CONNECT " + deviceId);
        } catch (IOException e) {
            callback.onError(e);
            return;
        }
        final Socket connected = socket;
        Thread reader = new Thread(new Runnable() {
            public void run() {
                read(connected, callback);
            }
        }, "PushClient");
        reader.setDaemon(true);
        reader.start();
    }

    private void read(Socket connected, ConnectStatusCallback callback) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(connected.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                int space = line.indexOf(' ');
                String type = space < 0 ? line : line.substring(0, space);
                String argument = space < 0 ? "" : line.substring(space + 1);
                if (type.equals("CONNACK")) {
                    callback.onConnected(new PushProtocalStack.ConnAckMessage(
                            PushProtocalStack.ConnAckMessage.ConnectionStatus.valueOf(argument)));
                } else if (type.equals("PINGRESP")) {
                    pingListener.onSuccess();
                } else if (type.equals("PUBLISH")) {
                    listener.messageArrived(new PushProtocalStack.PublishMessage(argument));
                } else if (type.equals("DISCONNECT")) {
                    closedByUs = true;
                    callback.onDisConnected(new PushProtocalStack.DisconnectMessage(
                            PushProtocalStack.DisconnectMessage.DisconnectionStatus.valueOf(argument)));
                }
            }
        } catch (IOException e) {
            if (!closedByUs) {
                callback.onError(e);
            }
        }
        if (!closedByUs) {
            callback.onDisConnected(new PushProtocalStack.DisconnectMessage(
                    PushProtocalStack.DisconnectMessage.DisconnectionStatus.CLOSURE));
        }
    }

    public void ping() throws IOException {
        send("PINGREQ");
    }

    public void disconnectByNormal() {
        closedByUs = true;
        try {
            send("DISCONNECT");
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private synchronized void send(String line) throws IOException {
        if (socket == null || socket.isClosed()) {
            throw new IOException("not connected");
        }
        OutputStream out = socket.getOutputStream();
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
