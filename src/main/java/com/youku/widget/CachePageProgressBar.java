package com.youku.widget;

// SKELETON
public class CachePageProgressBar extends android.view.View {
}
