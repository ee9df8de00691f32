package com.youku.widget;

// SKELETON
public class TudouEditText extends android.widget.EditText {
}
