package com.youku.widget;

// SKELETON
public class AccountHeadView extends android.widget.RelativeLayout {
}
