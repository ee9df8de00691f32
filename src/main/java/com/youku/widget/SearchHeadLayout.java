package com.youku.widget;

// SKELETON
public class SearchHeadLayout extends android.widget.LinearLayout {
}
