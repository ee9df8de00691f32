package com.youku.widget;

// SKELETON
public class InviteChatDialog extends android.app.Dialog {
}
