package com.youku.widget;

// SKELETON
public class YoukuDialog extends android.app.Dialog {
}
