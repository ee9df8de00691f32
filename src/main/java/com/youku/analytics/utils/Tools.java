package com.youku.analytics.utils;

public class Tools {
}
