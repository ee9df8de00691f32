package com.youku.widget;

// SKELETON
public class YoukuAnimation {
}
