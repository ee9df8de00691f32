package com.youku.widget;

// SKELETON
public class HintView extends android.widget.LinearLayout {
}
