package com.youku.analytics;

public interface IActionCreator {
}
