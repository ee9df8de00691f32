/*
 * Builds danmaku items from a JSON array of comment objects, taken from a JSONSource by parse().
 * doParse hands each object with its array index to _parse. _parse keeps only status 99 or 2 and
 * reads the danmaku type, color and star info from the object. getDanmakuType and getDanmakuColor
 * pull their values out of the quoted "propertis" string by splitting it rather than parsing it as
 * JSON. Star entries get an image-and-name prefix built by createSpannable, which needs the
 * drawable and context set through setDefaultDrawale beforehand.
 */
package master.flame.danmaku.danmaku.parser.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.LiveDanmakuInfo;
import master.flame.danmaku.danmaku.model.VerticalImageSpan;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.util.DanmakuUtils;
import master.flame.danmaku.danmaku.util.DensityUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TudouDanmakuParser extends BaseDanmakuParser {

    /**
     * Base text size before density scaling; setTextSize replaces it and _parse reads it for every
     * entry.
     */
    private int size = 25;
    private Drawable defaultDrawable;
    private Context tudouContext;

    /**
     * Appends at most one item to danmakus, creating the container when null, and returns it. An
     * entry adds nothing if its status is neither 99 nor 2 or if no factory or item is available.
     */
    private Danmakus _parse(JSONObject obj, Danmakus danmakus, int index) {
        if (danmakus == null) {
            danmakus = new Danmakus();
        }
        try {
            if (obj.optInt("status", 0) == 99 || obj.optInt("status", 0) == 2) {
                int type = getDanmakuType(obj);
                long time = obj.optLong("playat", 0);
                // getDanmakuColor yields only RGB bits; OR-ing 0xFF << 24 makes the color fully
                // opaque.
                int color = getDanmakuColor(obj) | 0xFF << 24;
                float textSize = size;
                BaseDanmaku item = null;
                if (mContext != null && mContext.mDanmakuFactory != null) {
                    item = mContext.mDanmakuFactory.createDanmaku(type, mContext);
                }
                if (item != null) {
                    getStarInfo(item, obj);
                    item.time = time;
                    // Scales by display density minus 0.6: with size 25 and mDispDensity 2.0,
                    // textSize is 25 × 1.4 = 35.
                    item.textSize = textSize * (mDispDensity - 0.6f);
                    if (item.isStar) {
                        // Star entries get no shadow and a spannable text with the head image and
                        // nickname before the content; a missing content becomes "....".
                        item.textColor = color;
                        item.textShadowColor = 0;
                        item.content = obj.optString("content", "....");
                        item.text = createSpannable(defaultDrawable, item.starName, item.content, color);
                    } else {
                        item.textColor = color;
                        // With alpha forced to 0xFF every color is a negative int no smaller than
                        // Color.BLACK, so only pure black gets a white shadow and every other
                        // color a black one.
                        item.textShadowColor = color <= Color.BLACK ? Color.WHITE : Color.BLACK;
                        DanmakuUtils.fillText(item, obj.optString("content", "...."));
                    }
                    // index is the position in the source array, so skipped entries leave gaps in
                    // the sequence.
                    item.index = index;
                    item.setTimer(mTimer);
                    danmakus.addItem(item);
                }
            }
        } catch (NumberFormatException e) {
            // A malformed number drops only this entry; the container is returned with what it
            // already held.
            return danmakus;
        }
        return danmakus;
    }

    /**
     * 创建带图片的特殊文字
     *
     * @param drawable
     * @param start
     * @param content
     * @param textColor
     * @return
     */
    private SpannableStringBuilder createSpannable(Drawable drawable, String start, String content, int textColor) {
        // 只是一个占位符
        String bmpText = "bitmap";
        // defaultDrawable and tudouContext must be set through setDefaultDrawale before any star
        // entry is parsed. The one shared drawable is resized to a 32 dp square on each call.
        int dimens = DensityUtil.dip2px(tudouContext, 32);
        drawable.setBounds(0, 0, dimens, dimens);
        // 创建一个 SpannableStringBuilder对象
        SpannableStringBuilder sb = new SpannableStringBuilder(bmpText);
        // 要让图片替代指定的文字就要用ImageSpan
        VerticalImageSpan span = new VerticalImageSpan(drawable);
        // 开始替换，注意第2和第3个参数表示从哪里开始替换到哪里替换结束（start和end）
        sb.setSpan(span, 0, bmpText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        sb.append(start);
        // This span colors the image placeholder and the nickname together; the second span,
        // starting at end, covers only the content in the entry's own color.
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF612A")), 0, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        int end = sb.length();
        sb.append(content);
        sb.setSpan(new ForegroundColorSpan(textColor), end, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return sb;
    }

    /**
     * 从 JSONObject 中获取弹幕颜色
     *
     * @param obj
     * @return
     */
    private int getDanmakuColor(JSONObject obj) {
        if (!obj.has("propertis")) {
            return 16777215;
        }

        // propertis is split on double quotes instead of parsed. For {"pos":3,"color":16777215}
        // the piece after "color" is ":16777215}", and dropping its first and last characters
        // leaves 16777215.
        String[] strp = obj.optString("propertis", "").split("\"");
        int color = 16777215;
        for (int i = 0; i < strp.length; i++) {
            if (strp[i].equals("color")) {
                if (strp.length <= (i + 1)) {
                    break;
                }
                try {
                    String clor = strp[i + 1].substring(1, strp[i + 1].length() - 1);
                    // Masking with 0x00ffffff keeps the low 24 RGB bits; any failure to cut or
                    // parse the piece falls back to the default.
                    color = (int) (Long.parseLong(clor) & 0x00ffffff);
                } catch (Exception e) {
                    color = 16777215;
                }
                break;
            }
        }

        return color;
    }

    /**
     * 从JSONOjbect 中获取弹幕字号大小
     *
     * @param obj
     * @return
     */
    @SuppressWarnings("unused")
    private float getDanmakuTextSize(JSONObject obj) {
        if (!obj.has("propertis")) {
            return 18;
        }

        String[] strp = obj.optString("propertis", "").split("\"");
        int textSize = 18;
        for (int i = 0; i < strp.length; i++) {
            if (strp[i].equals("size")) {
                String str = strp[i + 1].substring(1, strp[i + 1].length() - 1);
                switch (Integer.parseInt(str)) {
                    case 0:
                        textSize = 18;
                        break;
                    case 1:
                        textSize = 24;
                        break;
                    case 2:
                        textSize = 30;
                        break;
                    default:
                        textSize = 18;
                        break;
                }
                break;
            }
        }
        return textSize;
    }

    /**
     * 获取弹幕类型
     *
     * @param obj
     * @return
     */
    private int getDanmakuType(JSONObject obj) {
        if (!obj.has("propertis")) {
            return BaseDanmaku.TYPE_SCROLL_RL;
        }

        // pos is read the same way as the color; a missing or unparsable value counts as 0.
        String[] strp = obj.optString("propertis", "").split("\"");
        int livePos = 0;
        for (int i = 0; i < strp.length; i++) {
            if (strp[i].equals("pos")) {
                try {
                    String str = strp[i + 1].substring(1, strp[i + 1].length() - 1);
                    livePos = Integer.parseInt(str);
                } catch (Exception e1) {
                    livePos = 0;
                }
                break;
            }
        }
        int danmakuType = BaseDanmaku.TYPE_SCROLL_RL;
        // Only pos 6 gives a bottom-fixed item and pos 4 a top-fixed one; 0, 3 and every other
        // value scroll right to left.
        switch (livePos) {
            case 6:
                danmakuType = BaseDanmaku.TYPE_FIX_BOTTOM;
                break;
            case 0:
                danmakuType = BaseDanmaku.TYPE_SCROLL_RL;
                break;
            case 3:
                danmakuType = BaseDanmaku.TYPE_SCROLL_RL;
                break;
            case 4:
                danmakuType = BaseDanmaku.TYPE_FIX_TOP;
                break;
            default:
                danmakuType = BaseDanmaku.TYPE_SCROLL_RL;
        }
        return danmakuType;
    }

    /**
     * 解析明星信息
     *
     * @param item
     * @param obj
     */
    private void getStarInfo(BaseDanmaku item, JSONObject obj) {
        // All three keys must exist, but isVip is only checked for presence. headImg and nickName
        // fall back to empty strings.
        if (obj.has("headImg") && obj.has("isVip") && obj.has("nickName")) {
            item.isStar = true;
            item.starUrl = obj.optString("headImg", "");
            item.starName = obj.optString("nickName", "");
        }
    }

    @Override
    public Danmakus doParse(JSONArray jsonArray) {

        Danmakus danmakus = new Danmakus();

        if (jsonArray == null || jsonArray.length() == 0) {
            return danmakus;
        }

        // Each element is passed to _parse with its index; an element that is not a JSON object
        // throws JSONException and is skipped.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject obj = jsonArray.getJSONObject(i);
                if (obj != null) {
                    danmakus = _parse(obj, danmakus, i);
                }
            } catch (JSONException e) {
                continue;
            }
        }

        return danmakus;
    }

    @Override
    public Danmakus doParsed(ArrayList<LiveDanmakuInfo> liveInfo) {
        return null;
    }

    @Override
    public Danmakus parse() {
        // Only a JSONSource is read; an absent or different source yields an empty container.
        if (mDataSource != null && mDataSource instanceof JSONSource) {
            JSONSource jsonSource = (JSONSource) mDataSource;
            return doParse(jsonSource.data());
        } else {
            return new Danmakus();
        }
    }

    @Override
    public void setTextSize(final int textSize) {
        // Applies only to entries parsed after this call, since _parse reads size per entry.
        size = textSize;
    }

    @Override
    public void setDefaultDrawale(Drawable drawable, Context context) {
        // Supplies the head image and the context that createSpannable uses for the dp conversion.
        defaultDrawable = drawable;
        tudouContext = context;
    }

}
