package com.youku.widget;

// SKELETON
public class EditTextForMeizu extends android.widget.EditText {
}
