package com.jallatix.android;

import org.apache.http.conn.ssl.SSLSocketFactory;

import javax.net.ssl.HttpsURLConnection;

/**
 * The https socket factory of the SDK's clients, with the system's default trust.
 */
@SuppressWarnings("deprecation")
class SNSSSLSocketFactory extends SSLSocketFactory {

	SNSSSLSocketFactory() {
		super(HttpsURLConnection.getDefaultSSLSocketFactory());
	}
}
