package com.youku.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alipay.android.app.pay.PayTask;
import com.eltevel.android.R;
import com.eltevel.ui.activity.LoginActivity;
import com.eltevel.ui.fragment.VipBuyFragment;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.util.JsonUtils;
import com.youku.util.Util;
import com.youku.vo.ListVipPayInfo;
import com.youku.vo.UserBean;

/**
 * Confirms buying a VIP product: the order goes to the platform and is paid through PayTask off
 * the main thread. Only a paid trade is kept on the user, so that the buy screen can confirm it;
 * a refused or unpaid order is told to handler, and one refused to a signed-out user opens the
 * sign-in screen.
 * vipId: 1 a product with a trade id, 2 a new membership, 3 a renewal.
 */
public class VipBuyDialog extends TudouDialog {

	public VipBuyDialog(final Activity context, final Handler handler, final ListVipPayInfo.Result.PriceInfo price,
			final String vipId, boolean isVip) {
		super(context);
		setTitle(context.getString(isVip ? R.string.vip_renew : R.string.vip_open));
		setMessage(price.title);
		setNormalNegtiveBtn(R.string.dialog_cancel, null);
		setNormalPositiveBtn(R.string.vip_pay, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				order(context, handler, price, vipId);
			}
		});
	}

	private static void order(final Activity activity, final Handler handler, ListVipPayInfo.Result.PriceInfo price, String vipId) {
		new HttpRequestManager().request(new HttpIntent(TudouURLContainer.getVipOrderUrl(), HttpIntent.POST, true,
				TudouURLContainer.getVipOrderData(price.tid, vipId)), new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				final String order = httpRequestManager.getDataString();
				if (TextUtils.isEmpty(JsonUtils.getJsonString(JsonUtils.loadJson(order), "trade_id"))) {
					// a refused order reaches no pay step; signed out, the user is asked to sign in as the screen does
					if (UserBean.getInstance().isLogin()) {
						handler.sendEmptyMessage(VipBuyFragment.GET_TRADE_INFO_FAILED);
					} else {
						activity.startActivityForResult(new Intent(activity, LoginActivity.class), Util.REQUESTCODE);
					}
					return;
				}
				new Thread() {
					@Override
					public void run() {
						String result = new PayTask(activity).pay(order);
						if (result == null || !result.contains("resultStatus={9000}")) {
							handler.sendEmptyMessage(VipBuyFragment.GET_TRADE_INFO_FAILED);
							return;
						}
						UserBean user = UserBean.getInstance();
						user.setLastTradeId(JsonUtils.getJsonString(JsonUtils.loadJson(order), "trade_id"));
						user.setLastTradeTime(System.currentTimeMillis());
						user.setLastTradeStatus(false);
						user.saveLocal();
					}
				}.start();
			}

			@Override
			public void onFailed(String message) {
				handler.sendEmptyMessage(VipBuyFragment.GET_TRADE_INFO_FAILED);
			}
		});
	}
}
