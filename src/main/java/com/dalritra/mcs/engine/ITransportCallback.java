/*
 * Interface that receives outgoing byte arrays on five separate paths: audio RTP, audio RTCP,
 * video RTP, video RTCP and data.
 */
package com.dalritra.mcs.engine;

public interface ITransportCallback {
    void SendAudioRtcp(byte[] bArr);

    void SendAudioRtp(byte[] bArr);

    void SendData(byte[] bArr);

    void SendVideoRtcp(byte[] bArr);

    void SendVideoRtp(byte[] bArr);
}
