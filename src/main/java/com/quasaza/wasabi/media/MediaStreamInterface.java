/*
 * Contract for a readable, seekable media stream with a queryable size and content type. Every
 * method except close reports failure through ErrorCodeException.
 */
package com.quasaza.wasabi.media;

import com.quasaza.wasabi.ErrorCodeException;

public interface MediaStreamInterface {
    /**
     * ExtendedPlaylistProxy checks for this same string in a source-mime-type value.
     */
    public static final String CONTENT_TYPE_DCF = "application/vnd.oma.drm.dcf";
    public static final String CONTENT_TYPE_AES128CBC = "application/vnd.quasaza.drm.aes128.cbc";

    public int read(byte[] data) throws ErrorCodeException;

    public int read(byte[] data, int pos, int size) throws ErrorCodeException;
    
    public void seek(long position) throws ErrorCodeException;
    
    public long tell() throws ErrorCodeException;

    public long getSize() throws ErrorCodeException;

    public String getContentType() throws ErrorCodeException;

    public void close();
}
