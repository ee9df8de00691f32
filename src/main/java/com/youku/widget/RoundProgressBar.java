package com.youku.widget;

// SKELETON
public class RoundProgressBar extends android.view.View {
}
