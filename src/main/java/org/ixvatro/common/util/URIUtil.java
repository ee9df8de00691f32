package org.ixvatro.common.util;

import android.annotation.TargetApi;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class URIUtil {
	/**
	 * replaces or inserts a parameter value into the query of the provided url
	 *
	 * @param url
	 * @param parameter
	 * @param value
	 * @param overwriteExisting set to true to replace an existing parameter of the same name; otherwise it keeps its original value
	 * @return URL
	 */
	public static String addParameter(String url, String parameter, String value, Boolean overwriteExisting) {
		// Only http and https URLs lose their old query here. Values come back decoded by Uri and
		// are re-encoded below.
		String baseURL = getBaseURL(url);
		// A name repeated in the URL keeps only its first value.
		Map<String, String> queryParams = getAllQueryParameters(url);
		// overwriteExisting is unboxed, so it must not be null.
		if (overwriteExisting || !queryParams.containsKey(parameter)) {
			queryParams.put(parameter, value);
		}

		String params = "";
		// The map is a HashMap, so the input's parameter order is not kept.
		for (Iterator<String> i = queryParams.keySet().iterator(); i.hasNext();) {
			String key = i.next();
			if (key == null || key.length() <= 0) {
				continue;
			}
			params += Uri.encode(key) +"="+ Uri.encode(queryParams.get(key)) + (i.hasNext()?"&":"");
		}

		// The '?' is always appended, even when no parameters remain.
		return baseURL + "?" + params;
	}


	/**
	 * replaces or inserts parameter values into the query of the provided url
	 *
	 * @param url
	 * @param parameters
	 * @param overwriteExisting set to true to replace an existing parameter of the same name; otherwise it keeps its original value
	 * @return URL
	 */
	public static String addParameters(String url, Map<String, String> parameters, Boolean overwriteExisting) {
		// Each entry re-parses the URL, and entries are applied in the map's iteration order.
		for (Iterator<String> i = parameters.keySet().iterator(); i.hasNext();) {
			String key = i.next();
			url = URIUtil.addParameter(url, key, parameters.get(key), overwriteExisting);
		}
		return url;
	}


	public static String encodeUrl(String s) {
		try {
			// UTF-8 is always supported, so the catch is not expected to run. Spaces encode as
			// '+'.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}


	/**
	 * Returns a Map of all query parameter names to their values.
	 *
	 * @param url
	 */
	@TargetApi(11)
	public static Map<String, String> getAllQueryParameters(String url) {
		Map<String,String> map = new HashMap<String,String>();
		Uri uri = Uri.parse(url);
		// getQueryParameterNames needs API 11 and throws for non-hierarchical URIs such as
		// mailto:.
		@SuppressWarnings("unchecked")
		Set<String> params = uri.getQueryParameterNames();
		for (Iterator<String> iterator = params.iterator();iterator.hasNext();) {
			String key = iterator.next();
			if (key == null || key.length() <= 0) {
				continue;
			}
			map.put(key, uri.getQueryParameter(key));
		}
		return map;
	}


	public static String getBaseURL(String url) {
		 return (URIUtil.isHttpProtocol(url) || URIUtil.isHttpsProtocol(url)) ? url.split("\\?")[0] : url;
	}

	/**
	 * Sometimes it is needed to get the file name from an xyz file URL. These lines serve this purpose.
	 *
	 * @param url
	 * @return file name
	 */
	public static String getFileName(String url) {
		try {
			URI uri = new URI(url);
			String path = uri.getPath();
			// Takes the last path segment, so a path ending in '/' gives an empty name.
			return path.substring(path.lastIndexOf('/') + 1, path.length());
		} catch (URISyntaxException e) {
			return "";
		}
	}

	/**
	 * Quite often we get strange URLs where some characters may not be in the correct places (spaces for instance).
	 * With the help of the two following lines, we can clean these URLs and get it into a format where they should work.
	 *
	 * @param url
	 * @return "cleaned" URL
	 */
	public static String getFixedString(String url) {

		if (url == null) {
			return null;
		}
		try {
			URL url1 = new URL(url);

			try {
				// A URL that is already a valid URI keeps its existing percent escapes.
				return new URI(url).toString();
			} catch (URISyntaxException e) {
				// not a valid URI yet; quote the illegal characters below
			}

			URI uri = new URI (url1.getProtocol() , url1.getAuthority(), url1.getPath(), url1.getQuery(), url1.getRef());
			return uri.toString();
		} catch (MalformedURLException e) {
			return null;
		} catch (URISyntaxException e) {
			return null;
		}
	}

	public static Boolean isFileProtocol(String url) {
		return isXProtocol(url, "file:");
	}

	public static Boolean isHttpProtocol(String url) {
		return isXProtocol(url, "http:");
	}

	public static Boolean isHttpsProtocol(String url) {
		return isXProtocol(url, "https:");
	}

	public static Boolean isValidURL(String url) {
		String cleanString = URIUtil.getFixedString(url);
		return (cleanString != null);
	}

	public static Boolean isXProtocol(String url, String protocolString) {
		boolean bool = false;
		if (url != null) {
			url = url.trim();
			url = url.toLowerCase(Locale.getDefault());
			if (url.indexOf(protocolString) == 0) {
				bool = true;
			}
		}
		return bool;
	}
}
