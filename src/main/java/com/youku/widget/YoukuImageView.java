package com.youku.widget;

// SKELETON
public class YoukuImageView extends android.widget.ImageView {
}
