package com.youku.widget;

// SKELETON
public class GiftPaySuccessView extends android.widget.FrameLayout {
}
