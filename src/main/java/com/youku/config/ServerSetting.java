package com.youku.config;

/**
 * The one setting that points the hosts the URL containers name at another server (host and
 * port), such as the stand-in server on this machine: with the system property "app.server" set
 * to "127.0.0.1:8080", "http://api.host.example/path?q" becomes
 * "http://127.0.0.1:8080/api.host.example/path?q". Unset, every URL stays as written. The push
 * broker is another server: "app.broker" ("127.0.0.1:1883") stands for the broker the code names.
 */
public class ServerSetting {

	public static final String PROPERTY = "app.server";
	public static final String BROKER_PROPERTY = "app.broker";

	public static String url(String url) {
		String server = System.getProperty(PROPERTY);
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		int start = url.indexOf("://");
		if (start < 0 || url.startsWith("http://" + server + "/")) {
			return url;
		}
		return "http://" + server + "/" + url.substring(start + 3);
	}

	/** "tcp://host:port" of the push broker, or the one that "app.broker" names. */
	public static String broker(String url) {
		String broker = System.getProperty(BROKER_PROPERTY);
		return broker == null || broker.length() == 0 ? url : "tcp://" + broker;
	}
}
