/*
 * Exposes the RPC service contract by forwarding both call styles to one shared RPC client.
 * Synchronous calls return the client's response or let its exception reach the caller, while
 * asynchronous calls go through a wrapper callback that forwards each outcome to the caller's
 * callback.
 */
package com.alibaba.cchannel.rpc.plugin.impl;

import android.util.Log;

import com.alibaba.cchannel.rpc.DefaultRPCServiceClient;
import com.alibaba.cchannel.rpc.RPCServiceClient;
import com.alibaba.cchannel.rpc.ServiceInvokeException;
import com.alibaba.cchannel.rpc.ServiceRequest;
import com.alibaba.cchannel.rpc.ServiceRequestCallback;
import com.alibaba.cchannel.rpc.ServiceResponse;
import com.alibaba.cchannel.rpc.plugin.RpcService;

/**
 * Default implementation.
 *
 */
public class RpcServiceImpl implements RpcService {

    /**
     * Static, so every RpcServiceImpl instance sends requests through this single client, created
     * when the class is first initialized.
     */
    private static RPCServiceClient rpcClient = new DefaultRPCServiceClient();

    /**
     * Synchronous call
     *
     * @param request
     * @return
     * @throws ServiceInvokeException
     */
    @Override
    public ServiceResponse call(ServiceRequest request) throws ServiceInvokeException {
        // Any ServiceInvokeException from the client propagates unchanged to the caller.
        return rpcClient.call(request);
    }

    /**
     * Asynchronous call
     *
     * @param request
     * @param callback
     */
    @Override
    public void call(final ServiceRequest request, final ServiceRequestCallback callback) {
        try {
            // The wrapper checks the caller's callback for null before each forward, so a null
            // callback is allowed and the result is simply dropped.
            rpcClient.call(request, new ServiceRequestCallback() {
                @Override
                public void networkException() {
                    if (null != callback) {
                        callback.networkException();
                    }
                }

                @Override
                public void onFailed(ServiceInvokeException e) {
                    if (null != callback) {
                        callback.onFailed(e);
                    }
                }

                @Override
                public void onSuccess(ServiceResponse result) {
                    if (null != callback) {
                        callback.onSuccess(result);
                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown while starting the call is only logged under the "CCP" tag, and
            // the caller's callback is not told about it.
            Log.e("CCP","",e);
        }
    }
}
