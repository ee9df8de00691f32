/*
 * Stand-in for the IM SDK's push protocol (its own socket protocol to the vendor's push servers),
 * which no registry serves: the messages of a small line protocol spoken with the push socket of
 * the stand-in server's chat area (stubs/stubserver/ChatHandler). One message a line: its type,
 * then a space and its argument: "CONNECT <deviceId>", "CONNACK ACCEPTED", "PINGREQ", "PINGRESP",
 * "PUBLISH <json>", "DISCONNECT <status>".
 */
package io.rong.push;

/** The message types that the push connection reports. */
public class PushProtocalStack {

    public static class Message {
        public enum Type { CONNECT, CONNACK, PUBLISH, PINGREQ, PINGRESP, DISCONNECT }

        private final Type type;

        Message(Type type) {
            this.type = type;
        }

        public Type getType() {
            return type;
        }
    }

    public static class ConnAckMessage extends Message {
        public enum ConnectionStatus { ACCEPTED, REFUSED }

        private final ConnectionStatus status;

        public ConnAckMessage(ConnectionStatus status) {
            super(Type.CONNACK);
            this.status = status;
        }

        public ConnectionStatus getStatus() {
            return status;
        }
    }

    public static class DisconnectMessage extends Message {
        public enum DisconnectionStatus { OTHER_DEVICE_LOGIN, RECONNECT, CLOSURE }

        private final DisconnectionStatus status;

        public DisconnectMessage(DisconnectionStatus status) {
            super(Type.DISCONNECT);
            this.status = status;
        }

        public DisconnectionStatus getStatus() {
            return status;
        }
    }

    public static class PublishMessage extends Message {
        private final String data;

        public PublishMessage(String data) {
            super(Type.PUBLISH);
            this.data = data;
        }

        public String getDataAsString() {
            return data;
        }
    }
}
