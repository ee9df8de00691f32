/*
 * Ad request message. createHttpRequest serialises values from params and from device and app info
 * into one binary POST body for the "desvr" server URL. The static helpers produce the fixed-width
 * integer encodings it uses. Strings are written as a four-byte little-endian length followed by
 * their UTF-8 bytes, most integers as four little-endian bytes, and a few values as a single low
 * byte.
 */
package com.jallatix.android;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EncodingUtils;

class JallaTixReqAdMessage extends JallaTixReqMessage
{

    // Returns the bytes in reverse order
    public static byte[] dataValueRollback(byte data[])
    {
        // Collects the bytes from last to first in a list, then copies the list out. For example,
        // {1,2,3} gives {3,2,1}, and an empty array gives an empty array.
        ArrayList list = new ArrayList();
        int i = data.length - 1;
        do
        {
            if(i < 0)
            {
                byte reversed[] = new byte[data.length];
                for(int j = 0; j < list.size(); j++)
                    reversed[j] = ((Byte)list.get(j)).byteValue();

                return reversed;
            }
            list.add(Byte.valueOf(data[i]));
            i--;
        } while(true);
    }

    // Little-endian
    private static final byte[] intToByteArray(int i)
    {
        // For example, 300 (0x12C) gives {0x2C, 0x01, 0x00, 0x00}. Negative values keep their
        // two's-complement bytes, so -1 gives four 0xFF bytes.
        byte b0 = (byte)i;
        byte b1 = (byte)(i >> 8);
        byte b2 = (byte)(i >> 16);
        byte b3 = (byte)(i >> 24);
        byte bytes[] = new byte[4];
        bytes[0] = b0;
        bytes[1] = b1;
        bytes[2] = b2;
        bytes[3] = b3;
        return bytes;
    }

    // Big-endian
    public static byte[] longToByteArray(long l)
    {
        // Byte i takes bits 56-8i through 63-8i, so 1 gives seven zero bytes followed by 0x01.
        byte bytes[] = new byte[8];
        for(int i = 0; i < 8; i++)
        {
            int j = 56 - i * 8;
            bytes[i] = (byte)((l >> j & 255L) >> 0);
        }

        return bytes;
    }

    public JallaTixReqAdMessage()
    {
    }

    // Builds the binary ad request body; returns null on any failure
    public HttpRequestBase createHttpRequest()
    {
        // Field order is the wire format, so adding or moving a field shifts every later field for
        // the reader. A missing int key in params reads as 0 through Bundle.getInt.
        HttpPost httppost;
        try
        {
            httppost = new HttpPost(JallaTixConfigureModule.getInstance().getSVRUrl("desvr"));
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Only the low byte of 13 is written, so the body opens with the single byte 0x0D.
            stream.write(intToByteArray(13), 0, 1);
            stream.write(intToByteArray(params.getInt("AdWidth")));
            stream.write(intToByteArray(params.getInt("AdHeight")));
            byte modelBytes[] = EncodingUtils.getBytes(Build.MODEL, "UTF-8");
            stream.write(intToByteArray(modelBytes.length));
            stream.write(modelBytes);
            byte releaseBytes[] = EncodingUtils.getBytes(android.os.Build.VERSION.RELEASE, "UTF-8");
            stream.write(intToByteArray(releaseBytes.length));
            stream.write(releaseBytes);
            // NetworkState is cut to its low byte, so values above 255 wrap.
            stream.write(intToByteArray(params.getInt("NetworkState")), 0, 1);
            byte publisherBytes[] = EncodingUtils.getBytes(params.getString("PublisherID"), "UTF-8");
            stream.write(intToByteArray(publisherBytes.length));
            stream.write(publisherBytes);
            byte deviceIdBytes[] = EncodingUtils.getBytes(JallaTixDeviceInfo.deviceID, "UTF-8");
            stream.write(intToByteArray(deviceIdBytes.length));
            stream.write(deviceIdBytes);
            byte keywordBytes[] = EncodingUtils.getBytes(params.getString("Keyword"), "UTF-8");
            stream.write(intToByteArray(keywordBytes.length));
            stream.write(keywordBytes);
            stream.write(intToByteArray(1), 0, 1);
            byte sdkVersionBytes[] = EncodingUtils.getBytes("5.5.5", "UTF-8");
            stream.write(intToByteArray(sdkVersionBytes.length));
            stream.write(sdkVersionBytes);
            stream.write(intToByteArray(2));
            byte packageBytes[] = EncodingUtils.getBytes(JallaTixAppInfo.packageName, "UTF-8");
            stream.write(intToByteArray(packageBytes.length));
            stream.write(packageBytes);
            stream.write(intToByteArray(1), 0, 1);
            byte locationBytes[] = EncodingUtils.getBytes(JallaTixGPSModule.getInstance().getLocation(), "UTF-8");
            stream.write(intToByteArray(locationBytes.length));
            stream.write(locationBytes);
            stream.write(intToByteArray(23));
            byte channelBytes[] = EncodingUtils.getBytes(JallaTixAppInfo.deployChannel, "UTF-8");
            stream.write(intToByteArray(channelBytes.length));
            stream.write(channelBytes);
            // ContentType is encoded big-endian and then reversed, so it lands as eight
            // little-endian bytes. For example, 1 becomes 0x01 followed by seven zero bytes.
            stream.write(dataValueRollback(longToByteArray(params.getLong("ContentType"))));
            stream.write(intToByteArray(params.getInt("ActionType")), 0, 4);
            stream.write(intToByteArray(0), 0, 4);
            byte formatBytes[] = EncodingUtils.getBytes("json", "UTF-8");
            stream.write(intToByteArray(formatBytes.length));
            stream.write(formatBytes);
            stream.write(intToByteArray(3), 0, 4);
            stream.write(intToByteArray(params.getInt("AffiliateId")), 0, 4);
            byte imeiBytes[] = EncodingUtils.getBytes(JallaTixDeviceInfo.imei, "UTF-8");
            stream.write(intToByteArray(imeiBytes.length));
            stream.write(imeiBytes);
            byte compactFormatBytes[] = EncodingUtils.getBytes("json_compact", "UTF-8");
            stream.write(intToByteArray(compactFormatBytes.length));
            stream.write(compactFormatBytes);
            stream.write(intToByteArray(params.getInt("DisplayType")), 0, 4);
            // ByteArrayOutputStream.write(int) keeps only the low eight bits, so this adds exactly
            // one byte.
            stream.write(params.getByte("ScreenOrientation"));
            byte densityBytes[] = EncodingUtils.getBytes(params.getString("ScreenDensity"), "UTF-8");
            stream.write(intToByteArray(densityBytes.length));
            stream.write(densityBytes);
            stream.write(intToByteArray(params.getInt("AffiliateSourceType")), 0, 4);
            byte body[] = stream.toByteArray();
            // The entity wraps the array returned by toByteArray before close, and closing a
            // ByteArrayOutputStream has no effect on that array.
            httppost.setEntity(new ByteArrayEntity(body));
            httppost.setHeader("Connection", "close");
            stream.close();
        }
        catch(IOException ioexception)
        {
            httppost = null;
        }
        catch(Exception exception)
        {
            httppost = null;
        }
        // Both catch blocks set null, so callers must handle a missing request.
        return httppost;
    }

    private static final int PROTOCOL_VERSION = 13;
}
