package com.alibaba.cchannel.rpc.plugin;

import com.alibaba.cchannel.rpc.ServiceInvokeException;
import com.alibaba.cchannel.rpc.ServiceRequest;
import com.alibaba.cchannel.rpc.ServiceRequestCallback;
import com.alibaba.cchannel.rpc.ServiceResponse;

/**
 * RpcService.
 *
 */
public interface RpcService {

    /**
     * Synchronous call
     *
     * @param request
     * @return
     * @throws ServiceInvokeException
     */
    ServiceResponse call(ServiceRequest request) throws ServiceInvokeException;

    /**
     * Asynchronous call
     *
     * @param request
     * @param callback
     */
    void call(ServiceRequest request, ServiceRequestCallback callback);
}
