/*
 * Collects device identity, carrier, network and screen facts into static fields and helper
 * methods. initJallaTixDeviceInfo runs once per process, filling the identifier fields through
 * initDeviceID and the screen fields through initScreenResolution; other code then reads those
 * public statics directly. getCarrierInfo caches its answer in carrierInfo after the first call,
 * and analysisMCCMNCInfo rewrites that same field in place. The network helpers keep no state:
 * getNetWorkState picks a NetworkState code, asking isFastMobileNetwork for mobile links, and
 * getNetworkStateName turns that code into a label.
 */
package com.jallatix.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

/**
 * Static holder for device and screen details; most fields are filled once by
 * initJallaTixDeviceInfo and read directly elsewhere.
 */
public class JallaTixDeviceInfo{
	public static String screenResolution="";
	public static String deviceID="";
	public static int screenWidth;	// short edge in portrait mode
	public static int screenHeight;	// long edge in portrait mode
	public static float density;
	public static int densityDpi;
	
	public static String androidID="";
	public static String imei="";
	public static String simSerialNum="";
	public static String odin="";
	public static String mac="";
	
	// 模块是否已经初始化
	private static boolean isInited=false;
	
	/**
	 * Cached result of getCarrierInfo; null means not yet computed, and once set, later calls
	 * return it without querying the TelephonyManager again.
	 */
	private static String carrierInfo=null;
	
	public static final String getCarrierInfo(Context context)
	{
		if(carrierInfo!=null)
		{
			return carrierInfo;
		}
		TelephonyManager m_telManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
		if (m_telManager != null)
		{
			if (m_telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA
						&& m_telManager.getSimState() == TelephonyManager.SIM_STATE_READY)
			{
				carrierInfo = m_telManager.getNetworkOperator();
			} else if (m_telManager.getSimState() == TelephonyManager.SIM_STATE_READY)
			{
				carrierInfo = m_telManager.getSimOperator();
			}
			// Runs on every TelephonyManager path, so the raw MCC+MNC left by the branches above
			// is converted; when the SIM is not ready carrierInfo is still null, and the result
			// and cache both become "na".
			carrierInfo = analysisMCCMNCInfo();
		}else{
			carrierInfo = "na";
		}
        return carrierInfo;
	}
	
	/**
	 * @return 中国(460)的运营商返回运营商名称，其他返回原始的MCC+MNC代码，无信息时返回"na"
	 */
	private static String analysisMCCMNCInfo()
	{
		if(carrierInfo!=null && !"".equals(carrierInfo) && carrierInfo!="")
		{
			// The first three digits are the MCC and the rest the MNC; for "46001" this gives 460
			// and 1, which takes the 1-or-6 branch below, while codes with another MCC keep the
			// raw string.
			int countryCode = Integer.valueOf(carrierInfo.substring(0, 3));
			int countryInternal = Integer.valueOf(carrierInfo.substring(3));
			if (countryCode == 460)
			{
				if (countryInternal == 0 || countryInternal == 2
						|| countryInternal == 7)
				{
					carrierInfo = "中国移动";
				} else if (countryInternal == 1 || countryInternal == 6)
				{
					carrierInfo = "中国联通";
				} else if (countryInternal == 3 || countryInternal == 5)
				{
					carrierInfo = "中国电信";
				} else if (countryInternal == 4)
				{
					carrierInfo = "中国卫星全球网络";
				}
			}
			return carrierInfo;
		}else{
			return "na";
		}
	}
	
    public static String getIP()
    {
        String ip = null;
        try
        {
            // Returns the first non-loopback IPv4 address, scanning interfaces in enumeration
            // order; the outer break stops at the first interface that yields one, and the result
            // is null if none exists or enumeration throws.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
            {
                NetworkInterface networkinterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkinterface
                        .getInetAddresses(); enumIpAddr.hasMoreElements();)
                {
                    InetAddress inetaddress = enumIpAddr.nextElement();

                    if (!inetaddress.isLoopbackAddress() && inetaddress instanceof Inet4Address)
                    {
                        ip = inetaddress.getHostAddress();
                        break;
                    }
                }
                if (!TextUtils.isEmpty(ip))
                { // 说明找到了，则结束查找。
                    break;
                }

            }
        } catch (Exception e)
        {
        }

        return ip;
    }
	// 网络类型
	static int getNetWorkState(Context context){
		if (context==null){
			return JallaTixEnviroment.NetworkState.NS_NA;
		}
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()){
			// Matching is on the type name text, so a disconnected network or any type other than
			// WIFI and MOBILE falls through to NS_NA.
			String name=activeNetworkInfo.getTypeName();
			if (name.equalsIgnoreCase("WIFI"))
			{
				return JallaTixEnviroment.NetworkState.WIFI;
			}
			else if (name.equalsIgnoreCase("MOBILE"))
			{
				boolean isFast=isFastMobileNetwork(context);
				if (!isFast){
					return JallaTixEnviroment.NetworkState.SECOND_G;
				}else{
					return JallaTixEnviroment.NetworkState.THIRD_G;
				}
			}
		}
		return JallaTixEnviroment.NetworkState.NS_NA;
	}
	
	/**
	 * Unknown codes get the same "NS_NA" label as NS_NA itself.
	 */
	public static String getNetworkStateName(int netWorkState){
		switch (netWorkState) {
		case JallaTixEnviroment.NetworkState.NS_NA:
			return "NS_NA";
		case JallaTixEnviroment.NetworkState.WIFI:
			return "WIFI";
		case JallaTixEnviroment.NetworkState.SECOND_G:
			return "2G";
		case JallaTixEnviroment.NetworkState.THIRD_G:
			return "3G";
		default:
			return "NS_NA";
		}
	}
	
	/**
	 * 判断当前移动网络是否为3G及以上的高速网络
	 * */
	static boolean isFastMobileNetwork(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// EVDO, the HSPA family, UMTS and eHRPD count as fast; 1xRTT, CDMA, EDGE, GPRS, iDEN,
		// unknown and any type not listed count as slow, so a type missing from this switch is
		// reported as SECOND_G.
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return false;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return false;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return false;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return true;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return true;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return false;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return true;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return true;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return true;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false;

		// LTE
		case 13:
			return true;

		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return false;

		default:
			return false;
		}

	}
    
    static final String getMacAddress(Context context){
        String mac="";
        // With no context the method falls back to the mac field filled by initDeviceID, which
        // stays empty until initJallaTixDeviceInfo has run.
        if(context!=null){
        	WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        	WifiInfo info=wm.getConnectionInfo();
        	mac=info.getMacAddress();
        }else{
        	mac=JallaTixDeviceInfo.mac;
        }
        return mac;
    }
	
	private static final void initDeviceID(Context context){
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		if(telephonyManager!=null){
			// These fields start as "" and are appended to, so they hold single values only
			// because initJallaTixDeviceInfo calls this once; a second call would concatenate onto
			// them.
			imei += telephonyManager.getDeviceId();
			simSerialNum += telephonyManager.getSimSerialNumber();
		}
		
		androidID += Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// androidID's hash fills the high 64 bits, and the IMEI hash shifted up 32 bits ORed with
		// the SIM serial hash fills the low 64 bits, so identical inputs always give the same
		// deviceID.
		UUID   uuid = new   UUID(androidID.hashCode(),(long)imei.hashCode()<<32|simSerialNum.hashCode());
		deviceID = uuid.toString();
		
		odin=ODIN.getODIN1(context);
		
		WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info=wm.getConnectionInfo();
        if(info!=null){
        	mac += info.getMacAddress();
        }
	}
	
	public static void initJallaTixDeviceInfo(Context context){
		if(!isInited){
			// The flag is set before the work, so if initialisation throws, later calls do not
			// retry it.
			isInited=true;
			initDeviceID(context);
            initScreenResolution(context);
		}
	}
	
	static final void initScreenResolution(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		
		density=dm.density;
		densityDpi=dm.densityDpi;
		
		int resolutionW=dm.widthPixels;
		int resolutionH=dm.heightPixels;
		// screenResolution is always long edge first whatever the orientation: 1080 wide by 1920
		// high and 1920 by 1080 both give "1920x1080", with screenWidth 1080 and screenHeight
		// 1920.
		if (resolutionW>resolutionH){
			screenResolution=""+resolutionW+"x"+resolutionH;
			screenWidth=resolutionH;
			screenHeight=resolutionW;
		}else{
			screenResolution=""+resolutionH+"x"+resolutionW;
			screenWidth=resolutionW;
			screenHeight=resolutionH;
		}
	}
}
