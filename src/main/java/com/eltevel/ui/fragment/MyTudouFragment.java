package com.eltevel.ui.fragment;

import android.app.Activity;
import android.content.Intent;

import com.eltevel.android.Youku;
import com.eltevel.ui.activity.VipBuyActivity;
import com.eltevel.ui.activity.VipPrivilegeActivity;
import com.youku.ui.YoukuFragment;
import com.youku.vo.UserBean;

/**
 * The "my" page's shared state: flags that other screens raise so it reloads (after sign-in,
 * settings changes, uploads), and the VIP entry that a VIP skip opens.
 */
public class MyTudouFragment extends YoukuFragment {

	public static boolean mNeedToRefresh = false;
	public static boolean mLoginRefresh = false;
	public static boolean mIsInUpload = false;

	/** A VIP member sees the privileges, anyone else the VIP purchase page. */
	public static void onVipClick(Activity activity) {
		Class<?> target = UserBean.getInstance().isLogin() && UserBean.getInstance().isVip
				? VipPrivilegeActivity.class : VipBuyActivity.class;
		Youku.startActivity(activity, new Intent(activity, target));
	}
}
