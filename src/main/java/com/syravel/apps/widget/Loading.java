package com.syravel.apps.widget;

// SKELETON
public class Loading extends android.widget.ImageView {
}
