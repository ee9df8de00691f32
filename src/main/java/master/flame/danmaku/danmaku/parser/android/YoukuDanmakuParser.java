/*
 * Builds scrolling danmaku items from two kinds of input: a JSON array read from a JSONSource
 * through parse() and doParse, or a list of already decoded LiveDanmakuInfo objects through
 * doParsed. For JSON entries, the text and color come from splitting each entry's "content" string
 * on double quotes. Live entries take their time, color and title straight from the object's
 * fields. Every item scrolls right to left, gets its color with full alpha, and keeps its list
 * position as index.
 */
package master.flame.danmaku.danmaku.parser.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.LiveDanmakuInfo;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.util.DanmakuUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoukuDanmakuParser extends BaseDanmakuParser {

    /**
     * Base size used only by _parsed; entries from doParse use a fixed 25.
     */
    private int size = 25;

    /**
     * Appends one item for obj and returns the container. mContext and its factory must be set,
     * since they are used without a null check.
     */
    private Danmakus _parse(JSONObject obj, Danmakus danmakus, int index) {
        if (danmakus == null) {
            danmakus = new Danmakus();
        }
        try {
            long time = obj.optLong("pub_time", 0);
            int color = getDanmakuColor(obj) | 0xFF << 24;
            float textSize = 25f;
            // JSON entries always scroll right to left; pub_time, missing or not, defaults to 0.
            BaseDanmaku item = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL, mContext);
            if (item != null) {
                item.time = time;
                item.textSize = textSize * (mDispDensity - 0.6f);
                item.textColor = color;
                item.textShadowColor = color <= Color.BLACK ? Color.WHITE : Color.BLACK;
                DanmakuUtils.fillText(item, getDanmakuContent(obj));
                item.index = index;
                item.setTimer(mTimer);
                danmakus.addItem(item);
            }
        } catch (NumberFormatException e) {
            return danmakus;
        }
        return danmakus;
    }

    /**
     * Same build steps as _parse, but time, color and title come from a decoded LiveDanmakuInfo,
     * and the size comes from setTextSize.
     */
    private Danmakus _parsed(LiveDanmakuInfo obj, Danmakus danmakus, int index) {
        if (danmakus == null) {
            danmakus = new Danmakus();
        }
        try {
            long time = obj.pub_time;
            // The stored color is ORed with 0xFF << 24, so any alpha it carried is overridden with
            // full opacity.
            int color = obj.color | 0xFF << 24;
            float textSize = size;
            BaseDanmaku item = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL, mContext);
            if (item != null) {
                item.time = time;
                item.textSize = textSize * (mDispDensity - 0.6f);
                item.textColor = color;
                item.textShadowColor = color <= Color.BLACK ? Color.WHITE : Color.BLACK;
                DanmakuUtils.fillText(item, obj.title);
                item.index = index;
                item.setTimer(mTimer);
                danmakus.addItem(item);
            }
        } catch (NumberFormatException e) {
            return danmakus;
        }
        return danmakus;
    }

    /**
     * 从 JSONObject 中获取弹幕颜色
     *
     * @param obj
     * @return
     */
    private int getDanmakuColor(JSONObject obj) {
        if (!obj.has("content")) {
            return 16777215;
        }

        String str = obj.optString("content", "");
        if (str == null || str.equals("")) {
            return 16777215;
        }
        // The value sits two pieces after the key. For {"title":"hi","color":"#ff0000"} the pieces
        // after "color" are ":" and "#ff0000", so dropping the first character leaves ff0000, read
        // as hex.
        String[] strp = str.split("\"");
        int color = 16777215;

        for (int i = 0; i < strp.length; i++) {
            if (strp[i].equals("color")) {
                if (strp.length <= (i + 2)) {
                    break;
                }
                try {
                    String clor = strp[i + 2].substring(1, strp[i + 2].length());
                    // No mask is applied here; _parse ORs in full alpha afterwards, so the top
                    // eight bits of an eight-digit value are replaced.
                    color = (int) (Long.parseLong(clor, 16));
                } catch (Exception e) {
                    color = 16777215;
                }
                break;
            }
        }

        return color;
    }

    /**
     * 从JSONOjbect 中获取弹幕的内容
     *
     * @param obj
     * @return
     */
    private String getDanmakuContent(JSONObject obj) {
        if (!obj.has("content")) {
            return "";
        }

        String str = obj.optString("content", "");
        if (str == null || str.equals("")) {
            return "";
        }
        String[] strp = str.split("\"");
        for (int i = 0; i < strp.length; i++) {
            if (strp[i].equals("title")) {
                if (strp.length <= (i + 2)) {
                    break;
                }
                return strp[i + 2];
            }
        }

        return "";
    }


    @Override
    public Danmakus doParse(JSONArray jsonArray) {

        Danmakus danmakus = new Danmakus();

        if (jsonArray == null || jsonArray.length() == 0) {
            return danmakus;
        }

        // Each element goes to _parse with its index; one that is not a JSON object is skipped via
        // JSONException.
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
        Danmakus danmakus = new Danmakus();

        if(liveInfo == null || liveInfo.size() == 0){
            return  danmakus;
        }

        // Any exception while building one entry skips only that entry, and index keeps following
        // the list position.
        for(int i = 0; i < liveInfo.size(); i ++){
            try{
                LiveDanmakuInfo obj = liveInfo.get(i);
                if(obj != null){
                    danmakus = _parsed(obj,danmakus,i);
                }
            }catch (Exception e){
                continue;
            }
        }

        return danmakus;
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
        // Affects only items built by _parsed after this call.
        size = textSize;
    }

    @Override
    public void setDefaultDrawale(Drawable drawable, Context context) {
        // ignore
    }

}
