package com.jallatix.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * Helpers of the ad pages: which apps are installed, ad templates and file types.
 */
class JallaTixHtmlUtility {

	/**
	 * "1" when the app named by appurl is on the device, "0" when not: appurl is a package name,
	 * or a URL that some installed app opens.
	 */
	static String getApp(Context context, String appurl) {
		if (context == null || appurl == null || appurl.length() == 0) {
			return "0";
		}
		PackageManager pm = context.getPackageManager();
		if (appurl.indexOf(':') < 0) {
			try {
				pm.getPackageInfo(appurl, 0);
				return "1";
			} catch (PackageManager.NameNotFoundException e) {
				return "0";
			}
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appurl));
		return pm.queryIntentActivities(intent, 0).isEmpty() ? "0" : "1";
	}

	/**
	 * The ad template at sourceUrl, or null when it can't be had.
	 */
	static String getTemplate(String sourceUrl) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, JallaTixEnviroment.JallaTix_Read_TimeOut);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, JallaTixEnviroment.JallaTix_Read_TimeOut);
			HttpResponse resp = client.execute(new HttpGet(sourceUrl));
			String body = EntityUtils.toString(resp.getEntity(), "UTF-8");
			return resp.getStatusLine().getStatusCode() == 200 ? body : null;
		} catch (Exception e) {
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * The MIME type of a file name or URL by its extension; any type when unknown.
	 */
	static String getMIMEType(String name) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(name);
		if (extension == null || extension.length() == 0) {
			int dot = name.lastIndexOf('.');
			extension = dot < 0 ? "" : name.substring(dot + 1);
		}
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
		return type == null ? "*/*" : type;
	}
}
