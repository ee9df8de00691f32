package com.youku.analytics;

import com.youku.analytics.common.IOJson;

/** Builds an action when the analytics thread takes it, so it carries the session of that moment. */
public interface IActionCreator {
	IOJson createAction();
}
