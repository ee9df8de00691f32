package core;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/** The ids of this device and SIM, and the key that the stored tid is encrypted with. */
public class ConfigProvider {

	private static final String DES_KEY = "YOUR_DES_KEY";

	private final Context context;

	private ConfigProvider(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ConfigProvider getInstance(Context context) {
		return new ConfigProvider(context);
	}

	public static String getDesKey(Context context) {
		return DES_KEY;
	}

	/** The device's own id (the phone id can't be read without a privileged permission). */
	public String getDeviceId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** The SIM operator, "" without a SIM. */
	public String getSimId() {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String sim = telephony == null ? null : telephony.getSimOperator();
		return sim == null ? "" : sim;
	}
}
