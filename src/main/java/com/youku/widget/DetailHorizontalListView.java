package com.youku.widget;

// SKELETON
public class DetailHorizontalListView extends android.widget.HorizontalScrollView {
}
