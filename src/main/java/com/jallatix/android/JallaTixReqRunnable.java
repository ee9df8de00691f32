/*
 * Performs one HTTP request for a message on a worker thread and stores the outcome in the
 * message's result, either a status code plus the raw body or an ErrorText. The request comes from
 * msg.createHttpRequest(), and a fresh client with 5 second timeouts is built on every run. The
 * body is checked against Content-Length when that header is present. The message callback always
 * fires before super.run() tells JallaTixNetModule the runnable is done.
 */
package com.jallatix.android;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

class JallaTixReqRunnable  extends JallaTixRunnable {

    public JallaTixReqRunnable(JallaTixMessage  message){
        super(message);
    }

    @Override
    public void run() {

        try {

            SchemeRegistry schemeReg = new SchemeRegistry();
            schemeReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeReg.register(new Scheme("https", new SNSSSLSocketFactory(), 443));

            HttpParams httpParams = new BasicHttpParams();
            // Both limits are in milliseconds: 5 s to connect and 5 s of silence while reading.
            httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
            httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);

            ClientConnectionManager connectionManager = new SingleClientConnManager(httpParams, schemeReg);

            HttpClient httpClient = new DefaultHttpClient(connectionManager, httpParams);

            HttpResponse resp = httpClient.execute(msg.createHttpRequest());

            Header[] headers = resp.getHeaders("Content-Length");
            // Without Content-Length there is nothing to check the body against, so it is accepted
            // as read.
            if (headers.length == 0) {
                byte[] bin = EntityUtils.toByteArray(resp.getEntity());
                msg.result.putInt("StatusCode",resp.getStatusLine().getStatusCode());
                msg.result.putByteArray("ResponseBody",bin);
            } else {
                // A non-numeric header makes parseInt throw, and that lands in the catch block as
                // an error.
                int targetContentLength = Integer.parseInt(headers[0].getValue());
                byte[] bin = EntityUtils.toByteArray(resp.getEntity());
                // A body that is too short or too long is reported as status 400 with no
                // ResponseBody, replacing the server's code; for example, a header of 1024 with
                // 900 bytes read.
                if (bin.length != targetContentLength) {
                    msg.result.putInt("StatusCode",400);
                    msg.result.putString("ErrorText","Bad Response Size");
                } else {
                    msg.result.putInt("StatusCode",resp.getStatusLine().getStatusCode());
                    msg.result.putByteArray("ResponseBody",bin);
                }
            }

        } catch (Exception e) {
            // Dropping StatusCode lets a consumer tell a failure from a response by its absence.
            msg.result.remove("StatusCode");
            msg.result.putString("ErrorText",e.getLocalizedMessage());
        } finally {
            if(msg.callback != null){
                msg.callback.onJallaTixMessageFinish(msg);
            }
        }
        super.run();
    }
}
