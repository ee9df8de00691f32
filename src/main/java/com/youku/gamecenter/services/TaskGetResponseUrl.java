/*
 * Performs one HTTP GET or POST to a configured URL on a background thread and reports the outcome
 * to a Handler as a Message. doInBackground runs connectAPI, which fills the shared fields
 * responseString, exceptionString, status, errorcode and message. onPostExecute then reads those
 * fields and sends a Message whose what is the caller-chosen success or fail code and whose obj
 * wraps the response and error text. Callers set those codes through setSuccess and setFail before
 * execution.
 */
package com.youku.gamecenter.services;

import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.baseproject.utils.Logger;
import com.baseproject.utils.Profile;
import com.youku.gamecenter.data.ResponseInfoResult;
import com.youku.gamecenter.util.CommonUtils;
import com.youku.gamecenter.util.JsonUtils;
import com.youku.gamecenter.util.SystemUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskGetResponseUrl extends YoukuAsyncTask<android.os.Handler, Object, android.os.Handler> {
    public static final String STATUS_FAILED = "failed";
    public static final String STATUS_SUCCESS = "success";
    private static final String TAG = "PlayFlow";
    /**
     * Used as both the connect and the read timeout, in milliseconds, so each phase may take up to
     * 15 seconds.
     */
    public final int TIMEOUT = 15000;
    public int errorcode;
    private String exceptionString = null;
    private int fail;
    private boolean isPost = false;
    private int message;
    private String requrl;
    private String responseString = null;
    public String status;
    private int success;

    public TaskGetResponseUrl(String requrl) {
        this(requrl, false);
    }

    public TaskGetResponseUrl(String requrl, boolean isPost) {
        super();
        this.requrl = requrl;
        this.isPost = isPost;
        // Both codes start at -1, so until the caller sets them a receiver cannot tell success
        // from failure by msg.what.
        this.success = -1;
        this.fail = -1;
    }

    /**
     * Clears the previous result first; every path through the try leaves message set to the
     * success or fail code before finally logs it.
     */
    private void connectAPI() {
        int responseCode = -1;
        HttpURLConnection connection = null;
        this.exceptionString = null;
        this.responseString = null;
        try {
            URL url_description = new URL(this.requrl);
            URLConnection connection_api = url_description.openConnection();
            connection_api.setConnectTimeout(TIMEOUT);
            connection_api.setReadTimeout(TIMEOUT);
            connection_api.setRequestProperty("User-Agent", Profile.User_Agent);
            // Asking for gzip means the body may arrive compressed; getInputStream checks
            // Content-Encoding and unwraps it.
            connection_api.setRequestProperty("Accept-Encoding", "gzip");
            connection = (HttpURLConnection) connection_api;
            connection.setAllowUserInteraction(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod(this.isPost ? "POST" : "GET");
            connection.connect();
            responseCode = connection.getResponseCode();
            // Any status other than 200 counts as failure, and the body is then never read.
            if (responseCode == 200) {
                this.responseString = CommonUtils.convertStreamToString(getInputStream(connection));
                JSONObject jsonObject_api = new JSONObject(this.responseString);
                this.status = JsonUtils.getJsonValue(jsonObject_api, "status");
                this.errorcode = JsonUtils.getJsonInit(jsonObject_api, "error", 1);
                // A body with no status key passes, as does one whose error is 0 even if status
                // differs; for example {"status":"x","error":0} succeeds while
                // {"status":"x","error":2} fails.
                if (this.status.equals(STATUS_SUCCESS) || this.errorcode == 0 || !jsonObject_api.has("status")) {
                    this.message = this.success;
                } else {
                    this.message = this.fail;
                    this.exceptionString = JsonUtils.getJsonValue(jsonObject_api, "error_desc");
                }
            } else {
                this.exceptionString = "数据连接出错";
                this.message = this.fail;
            }
        } catch (JSONException e) {
            // The body was not plain JSON: treat it as Base64-encoded encrypted data and read the API status fields
            try {
                // The decrypted text replaces responseString, so onPostExecute passes on the plain
                // JSON rather than the encoded body; here the status keys are status_api and
                // error_code_api, and there is no pass for a missing status.
                this.responseString = new String(SystemUtils.decrypt(Base64.decode(this.responseString.getBytes(), 0),
                        "DECRYPT_KEY_PLACEHOLDER"));
                JSONObject jsonObject_api = new JSONObject(this.responseString);
                this.status = JsonUtils.getJsonValue(jsonObject_api, "status_api");
                this.errorcode = JsonUtils.getJsonInit(jsonObject_api, "error_code_api", 1);
                if (this.status.equals(STATUS_SUCCESS) || this.errorcode == 0) {
                    this.message = this.success;
                } else {
                    this.exceptionString = String.valueOf(this.exceptionString) + e.toString();
                    this.message = this.fail;
                }
            } catch (Exception e2) {
                this.exceptionString = String.valueOf(this.exceptionString) + e2.toString();
                this.message = this.fail;
            }
        } catch (MalformedURLException e) {
            this.exceptionString = String.valueOf(this.exceptionString) + e.toString();
            this.message = this.fail;
        } catch (IOException e) {
            this.exceptionString = String.valueOf(this.exceptionString) + e.toString();
            this.message = this.fail;
        } catch (Exception e) {
            this.exceptionString = String.valueOf(this.exceptionString) + e.toString();
            this.message = this.fail;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Running in finally means every outcome is logged; the HTTP code stays -1 when no
            // response was received.
            dumpResult(this.message, this.exceptionString, responseCode);
        }
    }

    /**
     * Produces a line such as "TaskGetResponseUrl->connectAPI    response code : 200 , success! ",
     * or "failed! " followed by the error text.
     */
    private void dumpResult(int what, String ex, int httpStatus) {
        StringBuilder sb = new StringBuilder().append(getClass().getSimpleName()).append("->connectAPI").append("    response code : ").append(httpStatus).append(" , ");
        sb.append(what == this.success ? "success! " : "failed! " + ex);
        Logger.d(TAG, sb.toString());
    }

    private InputStream getInputStream(HttpURLConnection conn) throws IOException {
        InputStream wrapped = conn.getInputStream();
        String contentEncoding = conn.getContentEncoding();
        if (contentEncoding == null || !contentEncoding.contains("gzip")) {
            return wrapped;
        }
        return new GZIPInputStream(wrapped);
    }

    @Override
    protected Handler doInBackground(Handler... params) {
        connectAPI();
        // Only the first Handler passed to execute is used; it is handed on to onPostExecute.
        return params[0];
    }

    @Override
    protected void onPostExecute(Handler params) {
        Message msg = Message.obtain();
        // The message is still sent if building the ResponseInfoResult throws; obj then stays
        // unset.
        try {
            msg.what = this.message;
            msg.obj = new ResponseInfoResult(this.responseString, this.exceptionString);
        } catch (Exception e) {
            this.exceptionString = String.valueOf(this.exceptionString) + e.toString();
        } catch (Throwable th) {
            if (params != null) {
                params.sendMessage(msg);
            }
            throw th;
        }
        if (params != null) {
            params.sendMessage(msg);
        }
        super.onPostExecute(params);
    }

    public void setFail(int fail) {
        this.fail = fail;
    }

    public void setRequestURL(String requrl) {
        this.requrl = requrl;
    }

    public void setSuccess(int success) {
        this.success = success;
    }
}
