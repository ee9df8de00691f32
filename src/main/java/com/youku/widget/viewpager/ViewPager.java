package com.youku.widget.viewpager;

// SKELETON
public class ViewPager extends android.view.ViewGroup {
}
