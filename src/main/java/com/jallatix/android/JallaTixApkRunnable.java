/*
 * Downloads an APK into a temporary file, appending to bytes already cached when a range request
 * gets a 206 reply, and renames it to the target path only when the final size matches. While the
 * download runs, a progress notification is shown; tapping it sends JallaTixApkService action 1
 * with this message's UUID. refreshApkNotification must run before refreshNotice, because it sets
 * the context, message, manager and notification fields that refreshNotice reuses. Whatever
 * happens, the finally block of run() starts JallaTixApkService with action 3 and the result
 * bundle.
 */
package com.jallatix.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

class JallaTixApkRunnable extends JallaTixRunnable {
	/**
	 * Size in bytes of the read buffer, so each read copies at most 65535 bytes to the file.
	 */
	protected static final int Max_Cache_Size                  = 65535;
	
	protected int downLoadFileSize;
	
	/**
	 * The streams are fields rather than locals so that destoryRunnable can close them while run()
	 * is still using them.
	 */
	protected InputStream inputStream;
	protected FileOutputStream outputStream;
	protected BufferedInputStream reader;
	
	private static int flag = 5;
	
	private JallaTixApkMessage message;
	private Notification notification = null;
	private NotificationManager notificationManager = null;
	private PendingIntent pendingIntent;
	private Context context;
	
	public JallaTixApkRunnable(JallaTixResMessage msg) {
		super(msg);
	}

	/**
	 * The PendingIntent request code and the notification id both come from
	 * messageUUID.hashCode(), so each download owns one notification. FLAG_UPDATE_CURRENT replaces
	 * the extras of an earlier intent. The percentage is multiplied before it is divided, in long
	 * arithmetic: progress 512000 of max 1024000 gives 51200000/1024000 = 50.
	 */
	private void refreshApkNotification(long progress,long max){
		context  = JallaTixAppInfo.appContext;
		message = (JallaTixApkMessage)msg;
		
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, JallaTixApkService.class);
        Bundle bundle = new Bundle();
        bundle.putString("did", message.messageUUID.toString());
		bundle.putInt("action", 1);
		intent.putExtra("ExtraData", bundle);
		pendingIntent = PendingIntent.getService(context, message.messageUUID.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification = new Notification();
		notification.tickerText = message.apkName;
        notification.icon = android.R.drawable.stat_sys_download;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(context, message.apkName, "下载中"+100*progress/max+"%，点击取消下载", pendingIntent);
        notificationManager.notify(message.messageUUID.hashCode(), notification);
	}
	/**
	 * Reuses the notification object and id created by refreshApkNotification, so the existing
	 * entry is updated instead of a new one being added.
	 */
	private void refreshNotice(long progress,long max){
        Intent intent = new Intent(context, JallaTixApkService.class);
        Bundle bundle = new Bundle();
        bundle.putString("did", message.messageUUID.toString());
		bundle.putInt("action", 1);
		intent.putExtra("ExtraData", bundle);
		pendingIntent = PendingIntent.getService(context, message.messageUUID.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, message.apkName, "下载中"+100*progress/max+"%，点击取消下载", pendingIntent);
		notificationManager.notify(message.messageUUID.hashCode(), notification);
	}
	@Override
	public void destoryRunnable() {
		super.destoryRunnable();
		try {
			if(reader != null){
				reader.close();
			}
			reader = null;
			if(inputStream != null) {
				inputStream.close();
			}
			inputStream = null;
			if(outputStream != null) {
				outputStream.close();
			}
			outputStream = null;
		} catch (IOException e) {}
	}
	
	@Override
	public void run() {
		JallaTixResMessage _msg = (JallaTixResMessage)msg;
		
		try {
			SchemeRegistry mSchemeRegistry = new SchemeRegistry();
			mSchemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			// A fresh client and single-connection manager are built on every run. HTTPS goes
			// through SNSSSLSocketFactory.
			mSchemeRegistry.register(new Scheme("https", new SNSSSLSocketFactory(), 443));
			
			HttpParams params = new BasicHttpParams();
			// Both the connect timeout and the socket read timeout are 15 seconds.
			params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
			params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			
			SingleClientConnManager manager = new SingleClientConnManager(params, mSchemeRegistry);
			client = new DefaultHttpClient(manager, params);
			
			HttpRequestBase httpRequest = _msg.createHttpRequest();
			HttpResponse httpResponse = client.execute(httpRequest);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			_msg.result.putInt("StatusCode", statusCode);
			// Every status below 400, 3xx included, takes the download path.
			if (statusCode < 400) {
				if(httpResponse.getHeaders("Content-Length").length == 0){
					// the result is reported to the service in the finally block
					_msg.result.putInt("StatusCode", 400);
					return;
				}
				// With a range reply, Content-Length counts only the remaining bytes, so the
				// expected file size is contentLength + cachedLength. For example, 300000 cached
				// bytes plus a 206 reply of 700000 gives 1000000.
				int contentLength = Integer.parseInt(httpResponse.getHeaders("Content-Length")[0].getValue());
				File file = new File(_msg.tempURL);
				if(!file.exists()){
					file.createNewFile();
				}
				
				long cachedLength = _msg.cacheLength;
				// A range was asked for but the reply is not 206, so the body is the whole file.
				// The temp file is emptied and cachedLength is zeroed: a 200 reply of 1000000 then
				// expects exactly 1000000 bytes.
				if(_msg.isNeedRange && statusCode != HttpStatus.SC_PARTIAL_CONTENT){
					file.delete();
					file.createNewFile();
					cachedLength = 0;
				}
				long startTime = System.currentTimeMillis();
				flag++;flag--;
				refreshApkNotification(file.length(), contentLength);
				inputStream = httpResponse.getEntity().getContent();
				reader = new BufferedInputStream(
						inputStream);
				// Append mode keeps the cached prefix and writes the new bytes after it.
				outputStream = new FileOutputStream(file, true);
				downLoadFileSize = 0;
				byte[] buffer = new byte[Max_Cache_Size];
				int readSize = 0;
				while((readSize = reader.read(buffer)) != -1)
				{
					outputStream.write(buffer, 0, readSize);
					long tempTime = System.currentTimeMillis();
					// The notification is refreshed at most once per two seconds of wall time, not
					// on every buffer.
					if(tempTime - startTime > 2*1000){
						startTime = tempTime;
						refreshNotice(file.length(),contentLength+cachedLength);
					}
				}
				reader.close();
				inputStream.close();
				outputStream.close();
				
				// A size mismatch deletes the partial file and reports 400, so the next attempt
				// starts from nothing.
				if(file.length() != contentLength + cachedLength){
					file.delete();
					_msg.result.putInt("StatusCode", 400);
				}
				else{
					File newFile = new File(_msg.targetURL);
					file.renameTo(newFile);
				}
			}
		} catch (IOException e) {   
			e.printStackTrace();
			_msg.result.putInt("StatusCode", 400);
			_msg.result.putString("ErrorText", e.getLocalizedMessage());
			return;
		}
		finally {
			// This runs on every path: success, size mismatch, missing length and exceptions. It
			// sends the result with action 3 and the message UUID as did.
			Context context = JallaTixAppInfo.appContext;
			Intent intent = new Intent(context, JallaTixApkService.class);
			_msg.result.putInt("action", 3);
			_msg.result.putString("did", _msg.messageUUID.toString());
			intent.putExtra("ExtraData", _msg.result);
			context.startService(intent);
		}
	}
}
