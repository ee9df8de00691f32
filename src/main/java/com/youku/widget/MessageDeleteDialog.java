package com.youku.widget;

// SKELETON
public class MessageDeleteDialog extends android.app.Dialog {
}
