package com.youku.widget;

// SKELETON
public class TudouProDialog extends android.app.ProgressDialog {
}
