/*
 * Downloads a resource message's body into its temp file, resuming from a cached part when the
 * server honours the Range request. It then checks the size and either moves the file to targetURL
 * or deletes it. The client and the open streams are kept in fields so that destoryRunnable,
 * called from another thread, can shut the connection and close the streams to abort a running
 * transfer. StatusCode holds the server's code, replaced by 400 when the file fails the size
 * check, and the callback fires before super.run() notifies JallaTixNetModule.
 */
package com.jallatix.android;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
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

class JallaTixResRunnable  extends JallaTixRunnable {
    /**
     * This is 65535, so the read buffer of Max_Cache_Size + 1 is exactly 64 KiB.
     */
    protected static  final  int  Max_Cache_Size = 1024 * 64 -1;
    protected BufferedInputStream reader;
    protected InputStream inputStream;
    protected FileOutputStream outputStream;
    public JallaTixResRunnable(JallaTixResMessage message){
        super(message);
    }

    private void copyFile(File src,File dest) throws IOException {
        FileInputStream fis = new FileInputStream(src);
        BufferedInputStream bis = new BufferedInputStream(fis);

        FileOutputStream fos = new FileOutputStream(dest);
        BufferedOutputStream bos = new BufferedOutputStream(fos);


        byte[] cache = new byte[1024 * 8];
        while (true) {
            int count = bis.read(cache);
            if (count == -1)
                break;
            bos.write(cache, 0, count) ;
        }
        bis.close();
        bos.close();
        fos.close();
        fis.close();


    }

    @Override
    public void destoryRunnable() {
        super.destoryRunnable();
        try {
            if(reader != null) {
                reader.close();
            }
            if(inputStream != null) {
                inputStream.close();
            }
            if(outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {

        }
    }

    @Override
    public void run() {
        JallaTixResMessage resMessage = (JallaTixResMessage)msg;
        try {
            SchemeRegistry schemeReg = new SchemeRegistry();
            schemeReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeReg.register(new Scheme("https", new SNSSSLSocketFactory(), 443));

            HttpParams httpParams = new BasicHttpParams();
            httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
            httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);

            ClientConnectionManager connectionManager = new SingleClientConnManager(httpParams, schemeReg);

            client = new DefaultHttpClient(connectionManager, httpParams);

            // createHttpRequest must run before the range fields are read below, because it is
            // what sets isNeedRange and cacheLength.
            HttpResponse resp = client.execute( resMessage.createHttpRequest() );

            int resno = resp.getStatusLine().getStatusCode();
            msg.result.putInt("StatusCode",resno);
            // A status of 400 or above writes nothing, and the server's code stays in StatusCode.
            if( resno < 400 ) {

                File targetFile = new File(resMessage.tempURL);
                if (targetFile.exists() == false) {
                    targetFile.createNewFile();
                }

                long startLength = resMessage.cacheLength;
                // A server that ignores Range answers 200 with the whole body, so the cached part
                // is discarded and writing restarts at offset 0; only 206 means the body continues
                // the cached bytes.
                if(resMessage.isNeedRange && resno != 206) {
                    targetFile.delete();
                    targetFile.createNewFile();
                    startLength = 0;
                }
                inputStream = resp.getEntity().getContent();
                reader = new BufferedInputStream(inputStream);
                // The file is opened in append mode so that a resumed body lands after the cached
                // bytes.
                outputStream = new FileOutputStream(targetFile, true);
                byte[] cache   = new byte[Max_Cache_Size + 1];

                while (true) {
                    int cacheLength = reader.read(cache);
                    if (cacheLength == -1)
                        break;

                    outputStream.write(cache, 0, cacheLength);

                }

                reader.close();
                inputStream.close();
                outputStream.close();

                Header[] headers = resp.getHeaders("Content-Length");
                // Without Content-Length the expected size is taken from the file itself, so the
                // length check below passes and only the empty-body rule applies.
                int targetContentLength = headers.length > 0
                        ? Integer.parseInt(headers[0].getValue())
                        : (int) (targetFile.length() - startLength);
                // For example, 1000 cached bytes and a 206 with Content-Length 500 must leave a
                // 1500-byte file.
                if( targetFile.length() == targetContentLength + startLength){
                    // An empty body counts as a failure even when the sizes match.
                    if(targetContentLength == 0){
                        targetFile.delete();
                        msg.result.putInt("StatusCode",400);
                    }else{
                        targetFile.renameTo(new File(resMessage.targetURL));
                    }
                }else{
                    //失败
                    targetFile.delete();
                    msg.result.putInt("StatusCode",400);
                }

            }
        } catch (Exception e) {
            // StatusCode is not removed here, so it may still hold the server's code alongside
            // ErrorText.
            msg.result.putString("ErrorText",e.getLocalizedMessage());
        }finally {
            if(msg.callback != null){
                msg.callback.onJallaTixMessageFinish(msg);
            }
        }
        super.run();
    }
}
