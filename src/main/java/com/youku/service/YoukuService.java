package com.youku.service;

import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.device.DeviceImpl;
import com.youku.service.device.IDevice;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginManagerImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the implementation of a service interface: the shared one, or a new one of its
 * class when individual.
 */
public final class YoukuService {

	private static Map<String, Object> services = new HashMap<String, Object>();

	static {
		services.put(IHttpRequest.class.getName(), new HttpRequestManager());
		services.put(IDevice.class.getName(), new DeviceImpl());
		services.put(ILogin.class.getName(), LoginManagerImpl.getInstance());
	}

	@SuppressWarnings("unchecked")
	public static <T> T getService(Class<T> aClass) {
		return (T) services.get(aClass.getName());
	}

	@SuppressWarnings("unchecked")
	public static <T> T getService(Class<T> aClass, boolean individual) {
		if (!individual) {
			return getService(aClass);
		}
		try {
			return (T) getService(aClass).getClass().newInstance();
		} catch (Exception e) {
			return null;
		}
	}
}
