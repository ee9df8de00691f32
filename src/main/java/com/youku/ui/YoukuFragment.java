package com.youku.ui;

// SKELETON
public class YoukuFragment extends android.support.v4.app.Fragment {
}
