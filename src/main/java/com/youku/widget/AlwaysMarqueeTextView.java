package com.youku.widget;

// SKELETON
public class AlwaysMarqueeTextView extends android.widget.TextView {
}
