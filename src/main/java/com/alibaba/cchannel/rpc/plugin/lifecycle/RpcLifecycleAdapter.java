package com.alibaba.cchannel.rpc.plugin.lifecycle;

import com.alibaba.cchannel.rpc.plugin.RpcService;
import com.alibaba.cchannel.rpc.plugin.impl.RpcServiceImpl;
import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.plugin.PluginContext;
import com.alibaba.sdk.android.plugin.PluginLifecycleAdapter;
import com.alibaba.sdk.android.plugin.PluginLifecycleException;

import java.util.Collections;
import java.util.Map;

/**
 * The lifecycle manager of the RPC plugin.
 *
 */
public class RpcLifecycleAdapter implements PluginLifecycleAdapter {

    /**
     * Registers a default RpcService.
     *
     * @param appContext
     * @param pluginContext
     * @throws PluginLifecycleException
     */
    public void start(AppContext appContext, PluginContext pluginContext) throws PluginLifecycleException {
        RpcService rpcService = new RpcServiceImpl();
        // The registration carries a single filter entry, "$isv_scope$" set to "true". A
        // singletonMap is immutable, so it cannot be added to later.
        Map<String, String> filter = Collections.singletonMap("$isv_scope$", "true");
        // The service is registered under the RpcService interface only. A new RpcServiceImpl is
        // created on each start. All instances still share the one static client.
        appContext.registerService(new Class<?>[]{RpcService.class}, rpcService, filter);
    }

    /**
     * Stop hook.
     *
     * @param appContext
     * @param pluginContext
     * @throws PluginLifecycleException
     */
    public void stop(AppContext appContext, PluginContext pluginContext) throws PluginLifecycleException {

    }

}
