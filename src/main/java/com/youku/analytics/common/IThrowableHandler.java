package com.youku.analytics.common;

public interface IThrowableHandler {
}
