package com.syravel.apps.widget;

// SKELETON
public class YoutuGallery extends android.widget.Gallery {
}
