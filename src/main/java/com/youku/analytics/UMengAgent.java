package com.youku.analytics;

public class UMengAgent {
}
