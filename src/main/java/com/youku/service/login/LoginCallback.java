package com.youku.service.login;

/** A sign-in callback for screens that start a sign-in themselves. */
public interface LoginCallback extends ILogin.ICallBack {
}
