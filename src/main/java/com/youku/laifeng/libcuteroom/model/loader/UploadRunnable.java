/*
 * Sends the entries of a map as a multipart/form-data POST, with Bitmap values encoded as file
 * parts, and reports the outcome to an OnUploadListener. run() does all the work on the calling
 * thread. It builds an optional MAC Authorization header from the token and secret key, writes the
 * parts through addImageContent, closes the body and reads the whole response. On HTTP 200 with
 * response.code "SUCCESS", it stores the returned img120 URL as the user's face URL and calls
 * onUploadComplition. URL, IO and JSON errors and non-success answers go to onUploadError, while
 * ServiceException and RemoteException produce no callback.
 */
package com.youku.laifeng.libcuteroom.model.loader;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.corncop.LaiFengContant;
import com.youku.config.ServerSetting;
import com.youku.laifeng.libcuteroom.LibAppApplication;
import com.youku.laifeng.libcuteroom.exception.ServiceException;
import com.youku.laifeng.libcuteroom.model.listener.OnUploadListener;
import com.youku.laifeng.libcuteroom.utils.SecurityMD5;
import com.youku.laifeng.libcuteroom.utils.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadRunnable<T> implements Runnable {

    private String PREFIX = "--";
    private String LINEND = "\r\n";
    /**
     * A new random boundary for each instance, used in the Content-Type header and before every
     * part.
     */
    private String BOUNDARY = UUID.randomUUID().toString();
    private String MULTIPART_FROM_DATA = "multipart/form-data";

    private String mToken = null;
    private String SecretKey = null;

    /**
     * Keys become part names; only Bitmap values contribute content bytes.
     */
    private Map<String, T> Data = null;
    private String Url = null;
    private OnUploadListener mListener = null;

    /**
     * Nothing is sent until run(). A null token or secret key leaves the Authorization header as
     * an empty string.
     */
    public UploadRunnable(OnUploadListener listener, String Url,
                          Map<String, T> Data, String token, String sk) {
        mListener = listener;
        this.Data = Data;
        this.Url = Url;
        mToken = token;
        SecretKey = sk;
    }

    @Override
    public void run() {
        upload();
    }

    private void upload() {
        String result = "";

        try {
            String requestID = "";
            String authorizationStr = "";
            // mac is the MD5 of ts, nonce, requestID (always empty here) and the secret key,
            // joined in that order. Example: ts "1000" and nonce "ab" hash "1000ab" followed by
            // the key.
            if (mToken != null && SecretKey != null) {
                String ts = String.valueOf(System.currentTimeMillis());
                String nonce = Utils.getRandomStr();
                String mac = SecurityMD5.ToMD5(ts + nonce + requestID
                        + SecretKey);

                authorizationStr = "MAC id=" + mToken + ",ts=" + ts + ",nonce="
                        + nonce + ",mac=" + mac;
            }

            // ServerSetting.url turns the stored Url into the full request address.
            URL url = new URL(ServerSetting.url(Url));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The connect timeout is 120000 ms (two minutes).
            conn.setConnectTimeout(1000 * 120);
            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            // 设置请求方式为POST的请求
            conn.setRequestMethod("POST");

            // 设置请求头属性
            conn.setRequestProperty("Connection", "keep-alive");
            // 设置边界
            conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);
            conn.setRequestProperty("Authorization", authorizationStr);

            conn.connect();

            // Headers are already fixed by connect(); from here on only body bytes are written.
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // 发送图片数据
            addImageContent(dos);
            // 请求结束标志
            String endTag = "Submit Query" + LINEND + PREFIX + BOUNDARY + PREFIX + LINEND;
            // Closes the multipart body with the boundary followed by "--".
            dos.write(endTag.getBytes());

            dos.flush();

            // 获取请求响应
            int res = conn.getResponseCode();
            // 返回结果
            String responseStr;
            // For status 400 and above the error stream is read, so the server's error body
            // reaches onUploadError. If no stream is available, result stays "".
            InputStream is = res >= HttpURLConnection.HTTP_BAD_REQUEST
                    ? conn.getErrorStream() : conn.getInputStream();
            // 定义BufferedReader输入流来读取URL的响应
            if (is != null) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                while ((responseStr = rd.readLine()) != null) {
                    result += responseStr;
                }
            }

            // Only HTTP 200 is parsed as JSON. Any other status passes the code and the raw body
            // text to onUploadError.
            if (res == HttpURLConnection.HTTP_OK) {
                JSONObject rootJson = new JSONObject(result);

                JSONObject json = rootJson.optJSONObject("response");
                String code = json.optString("code");
                if (code.equals("SUCCESS")) {
                    JSONObject json1 = json.optJSONObject("data");
                    String faceUrl = json1.optString("img120");
                    //记录最新的用户头像
                    LibAppApplication.getLibInstance().getRestAPIService()
                            .updateUserFaceUrl(faceUrl);
                    // Completion is reported only after the face URL has been recorded through the
                    // REST API service.
                    mListener.onUploadComplition(json.optString("message"));
                } else {
                    mListener.onUploadError(code, json.optString("message"));
                }
            } else {
                mListener.onUploadError(String.valueOf(res), result);
            }
            // Streams are closed only on this normal path.
            dos.close();
            conn.disconnect();
        } catch (MalformedURLException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
            // URL, IO and JSON failures report the exception's simple class name as the code and
            // its message as the text.
            mListener.onUploadError(e.getClass().getSimpleName(), e.getMessage());
        } catch (IOException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
            mListener.onUploadError(e.getClass().getSimpleName(), e.getMessage());
        } catch (JSONException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
            mListener.onUploadError(e.getClass().getSimpleName(), e.getMessage());
        } catch (ServiceException e) {
            // ServiceException and RemoteException from the REST API service calls are only
            // printed, so the listener gets no callback in these cases.
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        } catch (RemoteException e) {
            if (LaiFengContant.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first loop writes a header-only part for every key. The second loop handles each Bitmap
     * value in turn: it writes the key text, a new boundary and a file part named after the key
     * containing the bytes from Utils.convertBitmap2Bytes, then opens another part. Values that
     * are not Bitmaps are never written.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void addImageContent(DataOutputStream dos) {
        // 添加分割边界
        for (Map.Entry entry : Data.entrySet()) {
            StringBuilder sbEntry = new StringBuilder();
            sbEntry.append(PREFIX);
            sbEntry.append(BOUNDARY);
            sbEntry.append(LINEND);
            sbEntry.append("Content-Disposition: form-data; name=\""
                    + (String) entry.getKey() + "\"");
            sbEntry.append(LINEND);
            sbEntry.append(LINEND);
            try {
                // A failed write is printed and the loop goes on to the next key.
                dos.writeBytes(sbEntry.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        for (Iterator it = Data.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getValue() instanceof Bitmap) {
                // 获取Bitmap位图资源
                StringBuilder sbEntry = new StringBuilder();
                Bitmap bitmap = (Bitmap) entry.getValue();
                sbEntry.append((String) entry.getKey());
                sbEntry.append(LINEND);
                sbEntry.append(PREFIX);
                sbEntry.append(BOUNDARY);
                sbEntry.append(LINEND);
                sbEntry.append("Content-Disposition: form-data; name=\""
                        + (String) entry.getKey() + "\"; filename=\""
                        + (String) entry.getKey() + "\"");
                sbEntry.append(LINEND);
                sbEntry.append("Content-Type: " + MULTIPART_FROM_DATA
                        + LINEND);
                sbEntry.append(LINEND);
                try {
                    dos.writeBytes(sbEntry.toString());

                    // Uses the byte form that Utils.convertBitmap2Bytes produces for the bitmap.
                    final byte[] data = Utils.convertBitmap2Bytes(bitmap);

                    // 写图片数据到Form表单中
                    dos.write(data, 0, data.length);

                    dos.writeBytes(LINEND);
                    sbEntry = new StringBuilder();
                    // 添加分割边界
                    sbEntry.append(PREFIX);
                    sbEntry.append(BOUNDARY);
                    sbEntry.append(LINEND);
                    // The part opened after the image is named after the same key if more entries
                    // follow, and "Upload" after the last entry. Example: a map holding only one
                    // Bitmap ends with a part named "Upload".
                    if (it.hasNext()) {
                        sbEntry.append("Content-Disposition: form-data; name=\""
                                + (String) entry.getKey() + "\"");
                    } else {
                        sbEntry.append("Content-Disposition: form-data; name=\"Upload\"");
                    }
                    sbEntry.append(LINEND);
                    sbEntry.append(LINEND);
                    dos.writeBytes(sbEntry.toString());
                } catch (IOException e) {
                    // Write errors for an image are printed in DEBUG only, and the upload
                    // continues to the end tag.
                    if (LaiFengContant.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
