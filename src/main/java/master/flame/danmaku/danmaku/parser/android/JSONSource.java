/*
 * Turns JSON text from a URL, Uri, file, stream or string into one JSONArray that the danmaku
 * parsers read through data(). Each stream-based constructor goes through init(InputStream), which
 * keeps the stream and reads it whole into a string. init(String) then parses that string.
 * release() closes the kept stream and clears both fields.
 */
package master.flame.danmaku.danmaku.parser.android;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.util.IOUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONSource implements IDataSource<JSONArray> {

    private InputStream mInput;
    private JSONArray mJSONArray;

    public JSONSource(URL url) throws JSONException, IOException {
        this(url.openStream());
    }

    /**
     *
     * @param uri 本地路径/网络链接
     */
    public JSONSource(Uri uri) throws IOException, JSONException {
        // Only the http, https and file schemes open a stream; for any other scheme nothing is
        // read and data() stays null.
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            init(new URL(uri.toString()).openStream());
        } else if ("file".equalsIgnoreCase(scheme)) {
            init(new FileInputStream(uri.getPath()));
        }
    }

    public JSONSource(File file) throws FileNotFoundException, JSONException {
        init(new FileInputStream(file));
    }

    public JSONSource(InputStream stream) throws JSONException {
        init(stream);
    }
    
    public JSONSource(String JSONString) throws JSONException {
        init(JSONString);
    }

    private void init(InputStream stream) throws JSONException {
        if (stream == null) {
            throw new NullPointerException("input stream cannot be null!");
        }
        // The stream is kept so release() can close it later.
        mInput = stream;

        init(IOUtils.getString(mInput));
    }

    private void init(String JSONString) throws JSONException {
        // A null or empty string leaves mJSONArray null instead of throwing; text that is not a
        // JSON array throws JSONException.
        if (!TextUtils.isEmpty(JSONString)) {
            mJSONArray = new JSONArray(JSONString);
        }
    }

    @Override
    public JSONArray data() {
        return mJSONArray;
    }

    @Override
    public void release() {
        // After this call data() returns null, so parse before releasing.
        IOUtils.closeQuietly(mInput);
        mInput = null;
        mJSONArray = null;
    }

}
