package com.youku.widget;

// SKELETON
public class Loading extends android.widget.ImageView {
}
