/*
 * Holds shared string constants: the param fields are lowercase key names, and the action fields
 * are fully qualified action strings for payment success, failure and request, namespaced under
 * this package.
 */
package com.alipay.android.app.pay;

public class PayConstants {
	public static final String	paramDevice    = "device";
	public static final String	paramHttp      = "http";
	public static final String	paramImei      = "imei";
	public static final String	paramImsi      = "imsi";
	public static final String	paramKey       = "key";
	public static final String	paramSid       = "sid";
	public static final String	paramVersion   = "version";

	public static final String actionPaySuccess = "com.alipay.android.app.pay.ACTION_PAY_SUCCESS";
    public static final String actionPayFailed = "com.alipay.android.app.pay.ACTION_PAY_FAILED";
	public static final String actionPayRequest = "com.alipay.android.app.pay.ACTION_PAY_REQUEST";

}
