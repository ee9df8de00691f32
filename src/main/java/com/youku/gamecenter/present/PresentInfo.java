/*
 * Holds one gift and the game it belongs to, as filled from a server response. Besides the server
 * fields, the button helper changes status, present_code and int_progress locally as a claim
 * proceeds. A new object starts with an empty tag list, an empty code and STATUS_GET.
 */
package com.youku.gamecenter.present;

import com.youku.gamecenter.data.CategoryInfo;
import com.youku.gamecenter.data.IResponseable;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * [礼包信息类]
 */
public class PresentInfo implements Serializable, IResponseable {

    private static final long serialVersionUID = -6769624652425904590L;

    /**
     * Gift id, used in the code request URL, the stored database record and statistics.
     */
    public String id;

    public List<CategoryInfo.TagKeyValue> app_tags; // 标签

    public String app_type;

    public String app_version;

    public int app_vercode;

    public String name;

    public String app_name;

    public String desc;

    public String app_icon;

    /**
     * total_num and available_num are used for the progress estimate after a successful claim.
     */
    public int total_num;

    public int new_count;

    public int available_num;

    public String use_start_time;

    public String use_end_time;

    public String instruction;

    public String available_ratio;

    public String start_time;

    public String end_time;

    public String app_url;

    public String app_package;

    public String app_id;

    public String present_code; // 请求领取礼包后的激活码

    public int int_progress; // 进度

    public PresentStatus status = PresentStatus.STATUS_GET; // 默认点击状态,显示领取

    /**
     * Page-source codes "0", "1" and "2"; the claim result codes below reuse the values "0" and
     * "1".
     */
    public static final String PRESENT_TOTAL = "0";

    public static final String PRESENT_DETAILS = "1";

    public static final String PRESENT_GAME = "2";

    /**
     * Sent as the type parameter of the claim statistics hit.
     */
    public static final String PRESENT_GET_SUCCESS = "1";

    public static final String PRESENT_GET_FAILED = "0";

    public PresentInfo() {
        app_tags = new ArrayList<CategoryInfo.TagKeyValue>(0);
        present_code = "";
    }

    /**
     * 把tag用逗号相连,再做URL编码
     * 
     * @return String 编码后的标签串,没有标签时为空
     * 
     */
    public String getAppTags() {
        String tags = "";
        if (app_tags == null || app_tags.size() == 0) {
            return tags;
        }

        int size = app_tags.size();
        StringBuffer sb = new StringBuffer();
        // Example: the tags "a" and "b c" are joined to "a,b c" and encoded to "a%2Cb+c".
        for (int i = 0; i < size; i++) {
            String seperator;
            if (i == size - 1) {
                seperator = "";
            } else {
                seperator = ",";
            }

            sb.append(app_tags.get(i).name);
            sb.append(seperator);
        }
        try {
            // Every Java platform supports UTF-8, so the empty fallback is not reached in
            // practice.
            tags = URLEncoder.encode(sb.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            tags = "";
        }

        return tags;
    }

}
