package com.youku.widget;

// SKELETON
public class CodeErrorDialog extends android.app.Dialog {
}
