package com.youku.widget.viewpager;

// SKELETON
public class FragmentStatePagerAdapter {
}
