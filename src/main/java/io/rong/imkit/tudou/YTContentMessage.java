/*
 * A chat message content type registered under the "YT:ImgTextMsg" tag with flag 3, carrying a
 * title, content text, image URL, link, extra data and video fields. encode writes these fields to
 * a UTF-8 JSON object, with the image URL under "imageUri", and first turns emoticon tags in the
 * title and content into characters. The byte-array constructor reads the same keys back. The
 * Parcel constructor and writeToParcel move the same fields in the same order, with user info
 * last, so the two must be changed together.
 */
package io.rong.imkit.tudou;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "YT:ImgTextMsg", flag = 3)
public class YTContentMessage extends MessageContent implements Parcelable {

    private String title;
    private String content;
    private String imgUrl;
    /**
     * The link and video fields start out empty rather than null, while title, content and imgUrl
     * stay null until a constructor or setter sets them.
     */
    private String url = "";
    private String extra = "";
    private String videoId = "";
    private String duration = "";
    private String videoItemIndex = "";

    /**
     * The third argument becomes imgUrl, not url, because it goes to the three-argument
     * constructor.
     */
    public static YTContentMessage obtain(String title, String content, String url) {
        return new YTContentMessage(title, content, url);
    }


    /**
     * Here the fourth argument is the link, stored in url.
     */
    public static YTContentMessage obtain(String title, String content, String url, String urlTarget) {
        return new YTContentMessage(title, content, url, urlTarget);
    }


    public YTContentMessage() {
    }

    public YTContentMessage(String title, String content, String imgUrl) {

        // A null or empty title, content or image URL throws IllegalArgumentException, so no
        // half-filled message is built.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(imgUrl)) {
            this.title = title;
            this.content = content;
            this.imgUrl = imgUrl;
        } else {
            throw new IllegalArgumentException();
        }
    }

    public YTContentMessage(String title, String content, String imgUrl, String url) {

        // All four values, the link included, must be non-empty, or the constructor throws
        // IllegalArgumentException.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(url)) {
            this.title = title;
            this.content = content;
            this.imgUrl = imgUrl;
            this.url = url;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * 视频消息构造方法
     *
     * @param title          标题
     * @param content        内容
     * @param imgUrl         图片url
     * @param videoId        视频id
     * @param duration       视频时长
     * @param videoItemIndex 视频索引
     */
    public YTContentMessage(String title, String content, String imgUrl, String videoId, String duration, String videoItemIndex) {

        // Only title, content and image URL are checked. The video fields are stored as given, so
        // a null argument replaces the empty default.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(imgUrl)) {
            this.title = title;
            this.content = content;
            this.imgUrl = imgUrl;
            this.videoId = videoId;
            this.duration = duration;
            this.videoItemIndex = videoItemIndex;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * optString gives an empty string for any missing key. User info is set only when a "user"
     * object is present. Malformed JSON is logged, and the fields reached before the error keep
     * their values.
     */
    public YTContentMessage(byte[] data) {

        String jsonStr = new String(data);

        try {

            JSONObject jsonObject = new JSONObject(jsonStr);
            setTitle(jsonObject.optString("title"));
            setContent(jsonObject.optString("content"));
            setImgUrl(jsonObject.optString("imageUri"));
            setUrl(jsonObject.optString("url"));
            setExtra(jsonObject.optString("extra"));
            setVideoId(jsonObject.optString("videoId"));
            setDuration(jsonObject.optString("duration"));
            setVideoItemIndex(jsonObject.optString("videoItemIndex"));
            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    /**
     * The title and content pass through getExpression, so "[/uHEX]" tags go out as the actual
     * characters. The other fields are written as they are.
     */
    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("title", getExpression(getTitle()));
            jsonObj.put("content", getExpression(getContent()));
            jsonObj.put("imageUri", getImgUrl());
            jsonObj.put("url", getUrl());
            jsonObj.put("extra", getExtra());
            jsonObj.put("videoId", getVideoId());
            jsonObj.put("duration", getDuration());
            jsonObj.put("videoItemIndex", getVideoItemIndex());

            // The "user" key is left out when there is no user info to serialize.
            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());


        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        // If UTF-8 is unsupported, an empty array is returned instead of throwing.
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }


    /**
     * Parcelable relies on CREATOR to rebuild messages through the protected Parcel constructor.
     */
    public static final Creator<YTContentMessage> CREATOR = new Creator<YTContentMessage>() {

        @Override
        public YTContentMessage createFromParcel(Parcel source) {
            return new YTContentMessage(source);
        }

        @Override
        public YTContentMessage[] newArray(int size) {
            return new YTContentMessage[size];
        }
    };

    /**
     * Reads must follow the exact order of writeToParcel. Adding a field to only one of the two
     * shifts every value after it.
     */
    protected YTContentMessage(Parcel in) {
        title = ParcelUtils.readFromParcel(in);
        content = ParcelUtils.readFromParcel(in);
        imgUrl = ParcelUtils.readFromParcel(in);
        url = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        videoId = ParcelUtils.readFromParcel(in);
        duration = ParcelUtils.readFromParcel(in);
        videoItemIndex = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));

    }

    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, imgUrl);
        ParcelUtils.writeToParcel(dest, url);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, videoId);
        ParcelUtils.writeToParcel(dest, duration);
        ParcelUtils.writeToParcel(dest, videoItemIndex);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }


    public String getUrl() {
        return url;
    }

    public String getExtra() {
        return extra;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getDuration() {
        return duration;
    }


    public String getVideoItemIndex() {
        return videoItemIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }


    public void setVideoItemIndex(String videoItemIndex) {
        this.videoItemIndex = videoItemIndex;
    }


    /**
     * Replaces each "[/u" + hex digits + "]" tag with the character for that code point, and
     * copies the text between tags unchanged. Matcher.quoteReplacement keeps a "$" or "\" in the
     * result from being read as a group reference.
     */
    private String getExpression(String string) {
        // 匹配表情
        String zhengze = "\\[/u([0-9A-Fa-f]+)\\]";
        Pattern sinaPatten = Pattern.compile(zhengze);
        Matcher matcher = sinaPatten.matcher(string);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, Matcher.quoteReplacement(toExpressionChar(matcher
                    .group(1))));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private String toExpressionChar(String input) {
        // Hex beyond int range makes parseInt throw NumberFormatException. Values above 10FFFF
        // make toChars throw IllegalArgumentException. Either way the tag is kept as written.
        try {
            // For example, "41" parses to 65, and toChars turns it into "A". A code point above
            // FFFF yields a surrogate pair of two chars.
            int codePoint = Integer.parseInt(input, 16);
            return String.valueOf(Character.toChars(codePoint));
        } catch (IllegalArgumentException e) {
            return "[/u" + input + "]";
        }
    }
}
