/*
 * Receives a request's outcome text: the body on success, an error description otherwise.
 */
package com.youku.pushsdk.network;

public interface INetworkResult {
    void fail(String result);

    void success(String result);
}
