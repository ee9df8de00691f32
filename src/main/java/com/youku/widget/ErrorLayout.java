package com.youku.widget;

// SKELETON
public class ErrorLayout extends android.widget.FrameLayout {
}
