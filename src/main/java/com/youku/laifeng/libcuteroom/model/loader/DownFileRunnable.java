/*
 * Downloads one URL into a directory, reporting progress, completion and errors to an optional
 * listener. The constructor creates the directory if needed, and run performs a single HTTP GET (5
 * s connect, 30 s read timeout). The body streams into "<md5>.tmp", where <md5> is
 * SecurityMD5.ToMD5 of the URL as given, and the file is renamed to "<md5>" once the length check
 * passes.
 */
package com.youku.laifeng.libcuteroom.model.loader;

import com.corncop.LaiFengContant;
import com.youku.config.ServerSetting;
import com.youku.laifeng.libcuteroom.model.listener.OnFileDownloadListener;
import com.youku.laifeng.libcuteroom.utils.SecurityMD5;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载
 *
 */
public class DownFileRunnable implements Runnable{
	/**
	 * May be null; every callback is guarded, so the download still runs without a listener.
	 */
	private OnFileDownloadListener downloadListener;
	private String dirPath;
	private String downUrl;
	public DownFileRunnable(OnFileDownloadListener listener , String dirPath , String downUrl) {
		this.downloadListener = listener;
		this.dirPath = dirPath;
		this.downUrl = downUrl;
		File filePath = new File(dirPath);
		if(!filePath.exists()){
			filePath.mkdirs();
		}
	}
	
	/**
	 * Returns the text after the last "/", for example "a/b/c.png" gives "c.png"; with no "/"
	 * lastIndexOf gives -1, so the whole string is returned.
	 */
	private String getFilename(String filePath){
		return filePath.substring(filePath.lastIndexOf("/")+1);
	}
	
	/**
	 * e.getMessage() from the callers may be null, so the listener can receive a null string.
	 */
	private void postErr(String errStr){
		if(downloadListener!=null){
			downloadListener.onDownloadError(errStr);
		}
	}
	
	@Override
	public void run() {
		URL url;
		HttpURLConnection urlConn = null ;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		File tmpFile = null;
		String fileName = "";
		try {
			// The request goes to ServerSetting.url(downUrl), while the Referer header and the
			// file name both use the raw downUrl.
			url = new URL(ServerSetting.url(this.downUrl));
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setConnectTimeout(5000);
			urlConn.setReadTimeout(30000);
			urlConn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/png, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			urlConn.setRequestProperty("Accept-Language", "zh-CN");
			urlConn.setRequestProperty("Referer", this.downUrl);
			urlConn.setRequestProperty("Charset", "UTF-8");
			urlConn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			urlConn.setRequestProperty("Connection", "Keep-Alive");
			urlConn.setDoInput(true);
			urlConn.connect();
			// The name depends only on the URL, so downloading the same URL again overwrites the
			// same .tmp and final file.
			fileName = SecurityMD5.ToMD5(downUrl);
			if(urlConn.getResponseCode()==200){
				in = new BufferedInputStream(urlConn.getInputStream());
				tmpFile = new File(this.dirPath,fileName+".tmp");
				out = new BufferedOutputStream(new FileOutputStream(tmpFile));
				int total = 0;
				int count= 0 ;
				// A 1 MiB buffer is reused for each read; only the first count bytes of each read
				// are written.
				byte[] buffer = new byte[1048576];
				while((count = in.read(buffer))!=-1){
					out.write(buffer, 0 , count);
					total += count;
					if(downloadListener!=null){
						// Reports the cumulative byte count, not the size of this chunk.
						downloadListener.onDownloadSize(total);
					}
				}
				out.flush();
				// Only an exact match between the bytes read and Content-Length, or a response
				// without Content-Length, renames the file and reports completion. Otherwise the
				// .tmp file is left as it is.
				int contentLength = urlConn.getContentLength();
				if(contentLength<0 || total==contentLength){
					//下载完毕
					tmpFile.renameTo(new File(this.dirPath,fileName));
					if(downloadListener!=null){
						downloadListener.onCompletion();
					}
				}
			}else{
				// A non-200 status, for example 404, is reported as "HTTP 404" and no file is
				// created.
				postErr("HTTP "+urlConn.getResponseCode());
			}
		} catch (Exception e) {
			if(LaiFengContant.DEBUG){
				e.printStackTrace();
			}
			postErr(e.getMessage());
		} finally{
			// Close failures are also sent to postErr, so the listener can get an error after
			// onCompletion has already fired.
			try {
				if(in!=null){
					in.close();
				}
				if(out!=null){
					out.close();
				}
				if(urlConn!=null){
					urlConn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
				postErr(e.getMessage());
			}
		}
	}
	
}
