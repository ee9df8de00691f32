package com.youku.widget;

// SKELETON
public class VipBuyDialog extends android.app.Dialog {
}
