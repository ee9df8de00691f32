package com.youku.widget;

// SKELETON
public class SearchFilterHorizontalSlide extends android.widget.HorizontalScrollView {
}
