/*
 * One-shot background task that form-posts a request's parameters as UTF-8 to its URL and reports
 * the outcome on the main thread. doPost runs off the UI thread and records in responseStatus
 * whether the server answered 200; onPostExecute reads that flag to call success with the response
 * body, or fail with the status line or exception text. An AsyncTask can be executed only once, so
 * each request needs a new instance.
 */
package com.youku.pushsdk.network;

import android.os.AsyncTask;

import com.youku.pushsdk.util.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetworkManager extends AsyncTask<Void, Void, String> {
    private static final int CONN_TIMEOUT = 10000;
    private static final int SO_TIMEOUT = 10000;
    private static final String TAG;
    private INetworkResult executeResult;
    private RequestInfo requestInfo;
    /**
     * Set by doPost on the worker thread before it returns, then read in onPostExecute to choose
     * the callback.
     */
    private boolean responseStatus;

    static {
        TAG = NetworkManager.class.getSimpleName();
    }

    public NetworkManager(RequestInfo requestInfo, INetworkResult executeResult) {
        this.requestInfo = requestInfo;
        this.executeResult = executeResult;
    }

    private String doPost() {
        String result = null;
        try {
            List<NameValuePair> list = getPostPatternParams(this.requestInfo.getParams());
            HttpPost request = new HttpPost(this.requestInfo.getUrl());
            request.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
            HttpParams httpParams = new BasicHttpParams();
            // Connect and read waits are each capped at 10 seconds, so an unresponsive server ends
            // in an IOException and a fail callback.
            HttpConnectionParams.setConnectionTimeout(httpParams, CONN_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpResponse response = httpClient.execute(request);
            // Only exactly 200 counts as success; any other code, such as 404, reaches fail with a
            // status line like "HTTP/1.1 404 Not Found".
            if (response.getStatusLine().getStatusCode() == 200) {
                this.responseStatus = true;
                return EntityUtils.toString(response.getEntity());
            }
            this.responseStatus = false;
            result = response.getStatusLine().toString();
            Logger.e(TAG, response.getStatusLine().toString());
            return result;
        } catch (UnsupportedEncodingException e) {
            this.responseStatus = false;
            result = e.toString();
            e.printStackTrace();
        } catch (ClientProtocolException e2) {
            this.responseStatus = false;
            result = e2.toString();
            e2.printStackTrace();
        } catch (IOException e3) {
            this.responseStatus = false;
            result = e3.toString();
            e3.printStackTrace();
        }
        return result;
    }

    /**
     * Copies each map entry into a name-value pair; order follows HashMap iteration, so the form
     * field order is not fixed.
     */
    private List<NameValuePair> getPostPatternParams(HashMap<String, String> params) {
        ArrayList<NameValuePair> patternParams = new ArrayList();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            patternParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return patternParams;
    }

    protected String doInBackground(Void... params) {
        return doPost();
    }

    /**
     * Overload that lets callers start the task without a varargs argument.
     */
    public void execute() {
        super.execute(new Void[0]);
    }

    protected void onPostExecute(String result) {
        if (this.responseStatus) {
            this.executeResult.success(result);
        } else {
            this.executeResult.fail(result);
        }
        super.onPostExecute(result);
    }
}
