/*
 * Adds URL rewriting to PlaylistProxy. The native layer rewrites the URL first. The original URL
 * is then checked for a content-type or source-mime-type value to decide whether to append
 * "&ignore.m3u8". The static block registers the native side when the class loads.
 */
package com.quasaza.wasabi.media;

import com.quasaza.wasabi.ErrorCodeException;

public class ExtendedPlaylistProxy extends PlaylistProxy {

    public ExtendedPlaylistProxy() throws ErrorCodeException {
    }
    
    public synchronized String rewriteUrl(final String url) throws ErrorCodeException{
    	final String[] procesedUrl = new String[1];
    	ErrorCodeException.checkResult(com.quasaza.wasabi.media.jni.ExtendedPlaylistProxy.rewriteUrl(this, url, procesedUrl));
    	final String lowerCaseUrl = url.toLowerCase();
    	boolean forOnePassTranscoding = true;
    	// Searching the lowercased copy makes key and value matching case-insensitive, and the
    	// last occurrence of each key wins.
    	int contentTypePosition = lowerCaseUrl.lastIndexOf("content-type=");
    	int sourceMimeTypePosition = lowerCaseUrl.lastIndexOf("source-mime-type=");
    	// A match at index 0 counts as absent. Content-type takes precedence, and with neither key
    	// present the suffix is appended. The offsets 13 and 17 skip the key text, so startsWith
    	// sees only the start of the value.
    	if (contentTypePosition > 0){
    		final String contentType = lowerCaseUrl.substring(contentTypePosition + 13);
    		forOnePassTranscoding = contentType.startsWith("application/vnd.apple.mpegurl");
    		
    	}else if (sourceMimeTypePosition > 0){
    		final String sourceMimeType = lowerCaseUrl.substring(sourceMimeTypePosition + 17);
    		// For example, source-mime-type=video/mp2t returns the rewritten URL without the
    		// suffix.
    		forOnePassTranscoding = !(sourceMimeType.startsWith("video/mp2t") || sourceMimeType.startsWith("application/vnd.oma.drm.dcf"));
    	}
    	if (!forOnePassTranscoding){
   			return procesedUrl[0];
    	}else{
    		return procesedUrl[0] + "&ignore.m3u8";
    	}
    	
    }

    static {
        com.quasaza.wasabi.media.jni.ExtendedPlaylistProxy.register();
    }
}
