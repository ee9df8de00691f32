/*
 * Stand-in for the cloud channel SDK's RPC client, which no registry serves: there is no
 * channel here, so calls fail as a client without a connection does.
 */
package com.alibaba.cchannel.rpc;

public class DefaultRPCServiceClient implements RPCServiceClient {
    @Override
    public ServiceResponse call(ServiceRequest request) throws ServiceInvokeException {
        throw new ServiceInvokeException("no channel");
    }

    @Override
    public void call(ServiceRequest request, ServiceRequestCallback callback) {
        callback.networkException();
    }
}
