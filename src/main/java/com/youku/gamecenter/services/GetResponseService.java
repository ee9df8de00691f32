/*
 * Base for network services that fetch a URL on a background task and turn the JSON reply into
 * game-center models. fetchResponse stores the listener and runs a TaskGetResponseUrl with this
 * class's Handler. The Handler routes a success message to parseResponse and then onSuccess, and a
 * failure message to parseResponseError and then onFailed, which forwards to the listener. The
 * rest of the class is shared parsing helpers for home-page tabs, boxes, sliders and editor picks,
 * and for games, video items, H5 activities and presents. Game parsing reuses the GameInfo that
 * GameCenterModel returns for a package name, and several fields keep their current value when the
 * JSON carries none.
 */
package com.youku.gamecenter.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.GameBaseActivity;
import com.youku.gamecenter.GameCenterModel;
import com.youku.gamecenter.data.CategoryInfo;
import com.youku.gamecenter.data.GameH5ActivitiesInfo;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.HomePageBoxInfo;
import com.youku.gamecenter.data.HomePageInfo;
import com.youku.gamecenter.data.HomePageRecomInfo;
import com.youku.gamecenter.data.IResponseable;
import com.youku.gamecenter.data.ResponseInfoResult;
import com.youku.gamecenter.data.TabInfo;
import com.youku.gamecenter.data.VidItemInfo;
import com.youku.gamecenter.present.PresentInfo;
import com.youku.gamecenter.present.PresentStatus;
import com.youku.gamecenter.providers.GameCenterProviderHelper;
import com.youku.gamecenter.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求网络，获得返回数据的抽象类。
 */
public abstract class GetResponseService implements NetService {

    protected IResponseable mResponse;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the service, so
     * parsing and callbacks run there and not on the task's worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The codes must match setSuccess(SUCCESS) and setFail(FAIL) in fetchResponse.
                case SUCCESS:
                    // Both branches expect msg.obj to be a ResponseInfoResult; any other object
                    // makes the cast throw.
                    ResponseInfoResult successResult = (ResponseInfoResult) msg.obj;
                    Logger.d("PlayFlow", "------游戏中心，请求数据返回结果成功-----");
                    // Parsing happens before onSuccess so that a subclass's success callback can
                    // read the data that parseResponse has just stored.
                    parseResponse(successResult.getResponseString());
                    onSuccess();
                    break;
                case FAIL:
                    ResponseInfoResult resultInfo = (ResponseInfoResult) msg.obj;
                    Logger.d("PlayFlow", "------游戏中心，请求数据返回结果失败-----");
                    Logger.d("PlayFlow", resultInfo.getResponseString());
                    // With the default parseResponseError the listener gets a FailedInfo whose
                    // errorCode and errorDesc are both null; subclasses override it to fill them
                    // from the error text.
                    FailedInfo failedInfo = parseResponseError(resultInfo.getResponseString());
                    onFailed(failedInfo);
                    break;
                default:
                    break;
            }
        }
    };
    protected IResponseServiceListener mListener;

    /**
     * The context is not kept; parsePresentInfo and parsePresentList take their own Context
     * argument instead.
     */
    public GetResponseService(Context context) {

    }

    /**
     * 可用性数据过滤
     */
    private double getValidData(double origin, JSONObject json, String name) {
        // A parsed 0 counts as missing, so a real zero from the server cannot overwrite an
        // existing value. With origin 4.5, a JSON value of 3.0 gives 3.0, but a JSON value of 0
        // keeps 4.5.
        double data = parseDoubleValue(json, name);
        if (data != 0) {
            origin = data;
        }
        return origin;
    }

    /**
     * 可用性数据过滤
     */
    private String getValidData(String origin, JSONObject json, String name) {
        String data = parseValue(json, name);
        // The result is never null: an empty or null parsed value falls back to origin, and a null
        // origin becomes "". With origin "abc" and a JSON value of "", the method returns "abc".
        if (TextUtils.isEmpty(data)) {
            data = origin == null ? "" : origin;
        }
        return data;
    }

    /**
     * 解析网络返回字符串，将数据设置到 IResponseable 接口实体里面。
     * <p/>
     * 重写该抽象接口方法为子类提供网络返回字符串数据，将数据设置到对应的 IResponseable 接口。
     *
     * @param responseString 接口网络返回的字符串数据
     */
    public abstract void parseResponse(String responseString);

    /**
     * 获得网络请求动作成功回调。
     */
    public abstract void onSuccess();

    /**
     * Hook for subclasses; the default keeps none of the error text.
     */
    public FailedInfo parseResponseError(String errorString) {
        return new FailedInfo();
    }

    public void logs(String s) {
        Logger.d("PlayFlow", getClass().getSimpleName() + "->" + s);
    }

    /**
     * The listener is stored before the task starts so that a failure delivered through the
     * handler has someone to notify. The listener also replaces any listener set earlier with
     * setListener.
     */
    public void fetchResponse(String url, IResponseServiceListener listener) {
        logs("fetchResponse  url  as following !!!!!!!!!!!!!!!!!!!!!!!!!!!");
        Logger.d("PlayFlow", url);
        mListener = listener;
        TaskGetResponseUrl task = getTaskGetResponseUrl(url);
        task.setSuccess(SUCCESS);
        task.setFail(FAIL);
        task.execute(handler);
    }

    /**
     * Overridable factory, so a subclass can supply a differently configured task while keeping
     * the success and failure codes that fetchResponse sets.
     */
    protected TaskGetResponseUrl getTaskGetResponseUrl(String url) {
        return new TaskGetResponseUrl(url);
    }

    /**
     * A null listener is tolerated, and the failure is then dropped silently.
     */
    public void onFailed(FailedInfo info) {
        if (mListener != null) {
            mListener.onFailed(info);
        }
    }

    public void setListener(IResponseServiceListener listener) {
        mListener = listener;
    }

    /**
     * Fills one HomePageInfo from four independent sections; a section missing from the JSON just
     * leaves that part at its default. page_count becomes -1 when absent, through parseIntValue's
     * default.
     */
    protected HomePageInfo getHomePageInfo(JSONObject object) {
        HomePageInfo result = new HomePageInfo();
        parseTabsInfo(result, object);
        parseBoxesInfo(result, object);
        parseSlidesInfo(result, object);
        parseRecomInfo(result, object);
        result.page_count = parseIntValue(object, "page_count");
        return result;
    }

    /**
     * 解析首页的 tabs 数据
     *
     * @param result 首页数据对象
     * @param object 接口返回 JSONObject
     */
    private void parseTabsInfo(HomePageInfo result, JSONObject object) {
        // A missing or non-array "tabs" adds nothing. A tab without "value" gets id -1.
        if (object.has("tabs")) {
            JSONArray tabs_array = object.optJSONArray("tabs");
            if (tabs_array != null) {
                for (int i = 0; i < tabs_array.length(); i++) {
                    JSONObject tabs = tabs_array.optJSONObject(i);
                    if (tabs == null) {
                        continue;
                    }
                    TabInfo homePageTab = new TabInfo();
                    homePageTab.id = parseIntValue(tabs, "value");
                    homePageTab.name = parseValue(tabs, "name");
                    // i is the position in the JSON array and counts entries skipped as null; if
                    // several tabs match the home tab id, the last one wins.
                    if (homePageTab.id == GameBaseActivity.GAME_HOME_TAB) {
                        result.homePageIndex = i;
                    }
                    result.tabs.add(homePageTab);
                }
            }
        }
    }

    /**
     * 解析首页每一个栏目的Box数据
     *
     * @param result 首页数据对象
     * @param object 栏目对象
     */
    private void parseBoxesInfo(HomePageInfo result, JSONObject object) {
        if (object.has("boxes")) {
            JSONArray boxes_array = object.optJSONArray("boxes");
            if (boxes_array != null) {
                for (int i = 0; i < boxes_array.length(); i++) {
                    JSONObject boxes = boxes_array.optJSONObject(i);
                    if (boxes == null) {
                        continue;
                    }
                    HomePageBoxInfo box = new HomePageBoxInfo();
                    // A missing "id" becomes the string "-1", because parseIntValue defaults to
                    // -1.
                    box.id = String.valueOf(parseIntValue(boxes, "id"));
                    box.name = parseValue(boxes, "name");
                    box.categoryId = parseCategoryId(boxes, "categoryid");
                    box.list = parseGamesList(boxes, "games");

                    // card_type, display_num and operation_type use -1 to mark a value the server
                    // left out.
                    box.card_type = parseIntValue(boxes, "card_type", -1);
                    box.display_num = parseIntValue(boxes, "display_num", -1);
                    box.operation_type = parseIntValue(boxes, "operation_type", -1);
                    box.card_image = parseValue(boxes, "card_image");

                    // When the box has no "h5_activity" object, h5ActivitiesInfo ends up null.
                    JSONObject boxH5Activity_obj = boxes.optJSONObject("h5_activity");
                    box.h5ActivitiesInfo = parseH5ActivityInfo(boxH5Activity_obj);
                    box.h5_url = parseValue(boxes, "h5_url");
                    result.boxes.add(box);
                }
            }
        }
    }

    /**
     * Returns null only when the key is absent, so callers can tell a missing category from one
     * that is present but empty.
     */
    private String parseCategoryId(JSONObject object, String keyname) {
        if (!object.has(keyname)) {
            return null;
        }
        return parseValue(object, keyname);
    }

    /**
     * 解析 Slider 的数据
     *
     * @param result 首页数据对象
     * @param object 栏目对象
     */
    private void parseSlidesInfo(HomePageInfo result, JSONObject object) {
        // The key is read under the spelling "scollers". Games are parsed as slider items, and
        // each game's "h5_activity" is stored under "home_fragment" in its slider_h5_activity map.
        // If the array is absent, slides keeps its previous value.
        if (object.has("scollers") && object.optJSONArray("scollers") != null) {
            result.slides = parseGamesList(object, "scollers", true, "home_fragment");
        }
    }

    /**
     * 解析 编辑推荐（只取第一个有效的推荐位）
     */
    private void parseRecomInfo(HomePageInfo result, JSONObject object) {
        if (object.has("editor_recs")) {
            JSONArray editor_rec_array = object.optJSONArray("editor_recs");
            if (editor_rec_array != null) {
                // The break after the first non-null entry means at most one editor recommendation
                // is added, even when the array holds several.
                for (int i = 0; i < editor_rec_array.length(); i++) {
                    JSONObject editor_rec = editor_rec_array.optJSONObject(i);
                    if (editor_rec == null) {
                        continue;
                    }
                    HomePageRecomInfo recom = new HomePageRecomInfo();
                    recom.name = parseValue(editor_rec, "name");
                    recom.list = parseApps(editor_rec, "apps");
                    result.editor_recs.add(recom);
                    break;
                }
            }
        }
    }

    /**
     * 解析数组中的第一个视频项
     */
    static VidItemInfo parseFirstVidItemFromArray(JSONObject object, String keyname) {
        // Always returns an item. If the key is missing, is not an array or is empty, its fields
        // stay at their defaults, because getJSONArray throws JSONException and the exception is
        // logged here.
        VidItemInfo item = new VidItemInfo();
        try {
            JSONArray array = object.getJSONArray(keyname);
            if (array.length() != 0) {
                // Only index 0 is read. If that element is not an object, getJSONObject throws and
                // the item stays empty.
                object = array.getJSONObject(0);
                item.source = parseIntValue(object, "source");
                item.title = parseValue(object, "title");
                item.type = parseIntValue(object, "type");
                item.url = parseValue(object, "url");
                item.vid = parseValue(object, "vid");
            }
        } catch (JSONException e) {
            Logger.d("PlayFlow", "parseFirstVidItemFromArray error! json name=" + keyname);
        }
        return item;
    }

    /**
     * Appends to the caller's list without clearing it. A non-object element throws partway
     * through the loop, and the items added before it are kept.
     */
    static void parseVidInfos(List<VidItemInfo> infos, JSONObject object, String keyname) {
        try {
            JSONArray array = object.getJSONArray(keyname);
            if (array.length() == 0) {
                return;
            }

            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);

                VidItemInfo item = new VidItemInfo();
                item.source = parseIntValue(json, "source");
                item.title = parseValue(json, "title");
                item.type = parseIntValue(json, "type");
                item.url = parseValue(json, "url");
                item.vid = parseValue(json, "vid");
                infos.add(item);
            }
        } catch (JSONException e) {
            Logger.d("PlayFlow", "parseAppTags error! json name=" + keyname);
        }
    }

    /**
     * 将json对象解析处理成List对象，即：首页栏目整个推荐位下面的单独项目。
     */
    private List<HomePageRecomInfo.GameEdiorRecs> parseApps(JSONObject object, String tag) {
        if (!object.has(tag)) {
            return new ArrayList<HomePageRecomInfo.GameEdiorRecs>(0);
        }

        // Every element is turned into an entry. When an app has no "detail" object,
        // getGameJsonObject returns null and the entry's detail is null.
        JSONArray apps_array = object.optJSONArray(tag);
        if (apps_array != null) {
            List<HomePageRecomInfo.GameEdiorRecs> recsList = new ArrayList<HomePageRecomInfo.GameEdiorRecs>();

            for (int i = 0; i < apps_array.length(); i++) {
                JSONObject app = apps_array.optJSONObject(i);
                HomePageRecomInfo.GameEdiorRecs edior_rec_game = new HomePageRecomInfo.GameEdiorRecs();
                edior_rec_game.rec_word = parseValue(app, "rec_word");
                // seq defaults to -1 when absent.
                edior_rec_game.seq = parseIntValue(app, "seq", -1);

                JSONObject gameObj = getGameJsonObject(app, "detail");
                GameInfo detailGame = parseGameInfo(gameObj, false);
                edior_rec_game.detail = detailGame;
                recsList.add(edior_rec_game);
            }
            return recsList;
        }
        return new ArrayList<HomePageRecomInfo.GameEdiorRecs>(0);
    }

    protected GameH5ActivitiesInfo parseH5ActivityInfo(JSONObject obj) {
        GameH5ActivitiesInfo info = new GameH5ActivitiesInfo();
        // A null input gives null; for a non-null object, optString turns missing keys into "".
        if (obj == null) {
            return null;
        }
        info.id = obj.optString("id");
        info.name = obj.optString("name");
        info.url = obj.optString("url");
        return info;
    }

    /**
     * Never returns null: a missing or non-array key gives an empty list, and elements that are
     * not objects are skipped.
     */
    protected List<GameH5ActivitiesInfo> parseH5ActivityList(JSONObject obj, String keyName) {
        List<GameH5ActivitiesInfo> list = new ArrayList<>();
        JSONArray array;
        try {
            array = obj.getJSONArray(keyName);
        } catch (JSONException e) {
            array = null;
            Logger.d("PlayFlow", "parseH5ActivityList error! json name=" + keyName);
        }

        if (array != null && array.length() != 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    GameH5ActivitiesInfo item = parseH5ActivityInfo(json);
                    if (item != null) {
                        list.add(item);
                    }
                }
            }
        }

        return list;
    }

    @SuppressLint("UseSparseArrays")
    private void parseTags(GameInfo info, JSONObject object, String keyname) {
        List<CategoryInfo.TagKeyValue> tags = new ArrayList<CategoryInfo.TagKeyValue>();
        JSONArray array = null;
        try {
            array = object.getJSONArray(keyname);
        } catch (JSONException e) {
            Logger.d("PlayFlow", "parseTags error! json name=" + keyname);
        }
        // When the array is missing or empty, info.tags is left as it was, so tags from an earlier
        // parse of the same cached game survive.
        if (array == null || array.length() == 0) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            String id = json.optString("id");
            String value = json.optString("name");

            // keyname is "tags" from the only caller, so in practice entries are dropped only when
            // their "name" is empty; an empty "id" is still kept.
            if ((!TextUtils.isEmpty(keyname)) && (!TextUtils.isEmpty(value))) {
                tags.add(new CategoryInfo.TagKeyValue(id, value));
            }
        }
        if (tags != null) {
            info.tags = tags;
        }
    }

    @SuppressLint("UseSparseArrays")
    private List<CategoryInfo.TagKeyValue> parseAppTags(JSONObject object, String keyname) {
        List<CategoryInfo.TagKeyValue> tags = new ArrayList<CategoryInfo.TagKeyValue>();
        JSONArray array = null;
        try {
            array = object.getJSONArray(keyname);
        } catch (JSONException e) {
            Logger.d("PlayFlow", "parseTags error! json name=" + keyname);
        }
        // Unlike parseTags, this variant returns an empty list rather than leaving an existing
        // value alone, so the caller always gets a non-null list.
        if (array == null || array.length() == 0) {
            return tags;
        }

        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            String id = json.optString("id");
            String value = json.optString("name");

            if ((!TextUtils.isEmpty(keyname)) && (!TextUtils.isEmpty(value))) {
                tags.add(new CategoryInfo.TagKeyValue(id, value));
            }
        }
        return tags;
    }

    private void parseType(GameInfo info, JSONObject object, String keyname) {
        JSONObject json = null;
        try {
            json = object.getJSONObject(keyname);
        } catch (JSONException e) {
            Logger.d("PlayFlow", "parseType error! json name=" + keyname);
        }
        if (json == null) {
            return;
        }
        // Only the first name returned by names() is used. For {"12":"RPG"}, category_map_type_id
        // becomes "12" and category_map_type becomes "RPG". A missing or empty object leaves both
        // fields unchanged.
        JSONArray keys = json.names();
        if (keys == null || keys.length() == 0) {
            return;
        }
        info.category_map_type_id = keys.optString(0);
        info.category_map_type = json.optString(info.category_map_type_id);
    }

    /**
     * Returns null when the key is missing or is not an object, which parseGameInfo then turns
     * into a null game.
     */
    private JSONObject getGameJsonObject(JSONObject object, String key) {
        try {
            return object.getJSONObject(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A missing key and a value that is not an array both report size 0.
     */
    static int getJsonArraySize(JSONObject object, String keyname) {
        try {
            JSONArray array = object.getJSONArray(keyname);
            return array.length();
        } catch (JSONException e) {

        }
        return 0;
    }

    private void parseGameVideoVids(GameInfo result, JSONObject object, String key) {
        if (result == null) {
            return;
        }
        // Vids are only filled when the list is still empty, so a cached game keeps its first set.
        // The string is split on ";", so "v1;v2" adds two entries and "v1;;v2" adds an empty one
        // between them.
        if (result.vids.size() <= 0) {
            String vids = parseValue(object, "vids");
            if (!TextUtils.isEmpty(vids)) {
                String[] vidArray = vids.split(";");
                for (int i = 0; i < vidArray.length; i++) {
                    result.vids.add(vidArray[i]);
                }
            }
        }
    }

    private void parseGameVidInfos(GameInfo result, JSONObject object) {
        if (result == null) {
            return;
        }
        // The list is replaced only when the JSON holds more items than the cached list. With 3
        // cached and 2 in the JSON, the 3 are kept; with 5 in the JSON, the list is cleared and
        // rebuilt.
        int ksize = result.vidsInfo.size();
        int size = getJsonArraySize(object, "vidinfos");
        if (size > ksize) {
            result.vidsInfo.clear();
            parseVidInfos(result.vidsInfo, object, "vidinfos");
        }
    }

    /**
     * Parses as a non-slider game.
     */
    public final GameInfo parseGameInfo(JSONObject obj) {
        return parseGameInfo(obj, false);
    }

    /**
     * 解析游戏信息 parseGameInfo
     *
     * @param obj       GameInfo的 JSONObject 数据对象
     * @param isDynamic 是否是Slider数据
     */
    public final GameInfo parseGameInfo(JSONObject obj, boolean isDynamic) {

        if (obj == null) {
            return null;
        }
        String pkgName = parseValue(obj, "package");

        // The instance comes from GameCenterModel by package name instead of being newly built, so
        // the caller may receive an object that already holds values. The getValidData fields, the
        // optional keys and the fill-once lists below keep those values when the JSON lacks them.
        GameInfo info = GameCenterModel.getGameInfoFromCache(pkgName);
        // ver_code is set before updateGameInfoStatus so that the status update sees the server's
        // version code.
        info.ver_code = parseIntValue(obj, "ver_code");
        GameCenterModel.updateGameInfoStatus(info);

        info.id = parseValue(obj, "id");
        info.appname = parseValue(obj, "appname");
        info.type = getValidData(info.type, obj, "type");
        info.short_type = getValidData(info.short_type, obj, "short_type");
        info.update_time = parseValue(obj, "update_time");
        info.logo = parseValue(obj, "logo");
        info.large_icon = getValidData(info.large_icon, obj, "large_icon");
        info.large_logo = getValidData(info.large_logo, obj, "large_logo");
        info.short_desc = getValidData(info.short_desc, obj, "short_desc");
        info.rec_words = getValidData(info.rec_words, obj, "rec_words");
        info.desc = parseValue(obj, "desc");
        info.size = getValidData(info.size, obj, "size");
        info.score = getValidData(info.score, obj, "score");

        // is_app, total_downloads and specific_downloads change only when their keys are present,
        // so a sparse response does not reset them.
        if (obj.has("is_app")) {
            info.is_app = parseIntValue(obj, "is_app");
        }
        if (obj.has("total_downloads")) {
            info.total_downloads = JsonUtils.switchAmounts(parseIntValue(obj, "total_downloads"));
        }

        if (obj.has("specific_downloads")) {
            info.specific_downloads = JsonUtils.switchAmounts(parseIntValue(obj, "specific_downloads"));
        }

        info.download_link = getValidData(info.download_link, obj, "download_link");
        info.recommend_type = getValidData(info.recommend_type, obj, "recommend_type");
        info.packagename = parseValue(obj, "package");
        info.activity = parseValue(obj, "activity");
        info.version = parseValue(obj, "version");
        info.on_board = getValidData(info.on_board, obj, "on_board");
        // A missing is_promotion becomes 0 rather than -1.
        info.is_promotion = parseIntValue(obj, "is_promotion", 0);

        info.bigdata_algInfo = getValidData(info.bigdata_algInfo, obj, "bigdata_algInfo");
        info.bigdata_dma = getValidData(info.bigdata_dma, obj, "bigdata_dma");
        info.bigdata_type = getValidData(info.bigdata_type, obj, "bigdata_type");

        // 解析Video Vids
        parseGameVideoVids(info, obj, "vids");

        parseGameVidInfos(info, obj);
        // 解析分类
        parseTags(info, obj, "tags");
        parseType(info, obj, "category_map");

        // 解析活动
        if (obj.has("h5_activities")) {
            info.h5_activities = parseH5ActivityList(obj, "h5_activities");
        }
        // 解析游戏新视频
        if (obj.has("new_vids")) {
            info.new_vids_item = parseFirstVidItemFromArray(obj, "new_vids");
        }

        // isSlider is reset on every parse, because the same cached object may have been a slider
        // item in an earlier response. scoller is only written for dynamic items, so a non-slider
        // parse keeps whatever value was there before.
        info.isSlider = false;
        if (isDynamic) {
            info.scoller = parseValue(obj, "scoller");
            info.isSlider = true;
        }
        // 解析游戏详情图片
        info.slide_pic_type = parseIntValue(obj, "slide_pic_type");
        parseSlidePics(info, obj);
        // 解析游戏的 recimgs 图片数据
        parseRecimgss(info, obj);
        if (obj.has("selected_card_url")) {
            info.selected_card_url = parseValue(obj, "selected_card_url");
        }

        return info;
    }

    /**
     * parseGamesList 解析游戏信息列表
     *
     * @param object     游戏列表数据对象
     * @param recomsName 游戏列表的key值
     */
    public final List<GameInfo> parseGamesList(JSONObject object, String recomsName) {
        return parseGamesList(object, recomsName, false);
    }

    /**
     * parseGamesList 解析游戏信息列表
     *
     * @param object     游戏列表数据对象
     * @param recomsName 游戏列表的keyName
     * @param isDynamic  是否动态游戏（只有Slider数据是，设置为true）
     */
    public final List<GameInfo> parseGamesList(JSONObject object, String recomsName, boolean isDynamic) {
        return parseGamesList(object, recomsName, isDynamic, "");
    }

    /**
     * parseGamesList 解析游戏信息列表
     *
     * @param object     游戏列表数据对象
     * @param recomsName 游戏列表的keyName
     * @param isDynamic  是否动态游戏（只有Slider数据是，设置为true）
     * @param fromPage   游戏数据的来源（为了给每个游戏设置不同的Slider活动数据）
     */
    public final List<GameInfo> parseGamesList(JSONObject object, String recomsName, boolean isDynamic, String fromPage) {
        // Never returns null. A missing or non-array key gives an empty list, and elements that
        // parseGameInfo turns into null, such as non-object entries, are skipped.
        if (!object.has(recomsName)) {
            return new ArrayList<GameInfo>(0);
        }

        JSONArray gamesArray = object.optJSONArray(recomsName);
        if (gamesArray != null) {
            List<GameInfo> gamesList = new ArrayList<GameInfo>();

            for (int i = 0; i < gamesArray.length(); i++) {
                JSONObject gameObj = gamesArray.optJSONObject(i);
                GameInfo game = parseGameInfo(gameObj, isDynamic);
                if (game != null) {
                    addSliderH5ActivityInfo(game, gameObj, fromPage);
                    gamesList.add(game);
                }

            }
            return gamesList;
        }
        return new ArrayList<GameInfo>(0);
    }

    private void addSliderH5ActivityInfo(GameInfo game, JSONObject obj, String fromPage) {
        // Only overloads given a non-empty fromPage record slider activities; the shorter
        // overloads pass "" and store nothing. A game without "h5_activity" adds no map entry.
        if (!TextUtils.isEmpty(fromPage)) {
            JSONObject sliderObj = obj.optJSONObject("h5_activity");
            GameH5ActivitiesInfo info = parseH5ActivityInfo(sliderObj);
            if (info != null) {
                game.slider_h5_activity.put(fromPage, info);
            }
        }
    }

    /**
     * 游戏详情里的截图数据解析
     */
    private void parseSlidePics(GameInfo result, JSONObject obj) {
        // A present "screenshot" array replaces the old list entirely, while a missing one leaves
        // it untouched. Each element is cast to String, so the array must hold strings.
        JSONArray photoArray = obj.optJSONArray("screenshot");
        if (photoArray != null) {
            result.screenshot.clear();
            for (int j = 0; j < photoArray.length(); j++) {
                String path = (String) photoArray.opt(j);
                if (path != null) {
                    result.screenshot.add(path);
                }
            }
        }
    }

    /**
     * recimgs 图片数据解析（已有数据时不再解析）
     */
    private void parseRecimgss(GameInfo result, JSONObject obj) {
        // Filled only while the list is empty, so the first set of recimgs stays for the life of
        // the cached game.
        if (result.recimgs == null || result.recimgs.size() <= 0) {
            JSONArray recArray = obj.optJSONArray("recimgs");
            if (recArray != null) {
                for (int j = 0; j < recArray.length(); j++) {
                    String path = (String) recArray.opt(j);
                    if (path != null) {
                        result.recimgs.add(path);
                    }
                }
            }
        }
    }

    /**
     * parsePresentInfo 解析PresentInfo
     */
    public final PresentInfo parsePresentInfo(Context context, JSONObject obj) {
        if (obj == null) {
            return null;
        }

        PresentInfo present = new PresentInfo();
        present.id = parseValue(obj, "id");
        present.app_icon = parseValue(obj, "logo");
        present.app_id = parseValue(obj, "app_id");
        present.name = parseValue(obj, "name");
        present.total_num = parseIntValue(obj, "total_num");
        present.available_num = parseIntValue(obj, "available_num");
        present.use_start_time = parseValue(obj, "use_start_time");
        present.use_end_time = parseValue(obj, "use_end_time");
        present.available_ratio = parseValue(obj, "available_ratio");
        present.desc = parseValue(obj, "desc");
        present.instruction = parseValue(obj, "instruction");
        present.start_time = parseValue(obj, "start_time");
        present.end_time = parseValue(obj, "end_time");
        // The float division avoids integer truncation: available 30 of total 120 gives 0.25 × 100
        // = 25. A total of 0 gives Infinity, which rounds to Integer.MAX_VALUE, or NaN when
        // available is also 0, which rounds to 0. With both keys missing, -1 / -1 gives 100.
        present.int_progress = Math.round((float) present.available_num / present.total_num * 100);
        present.status = PresentStatus.switchPresentStatus(parseIntValue(obj, "status"));

        present.app_name = parseValue(obj, "app_name");
        present.app_package = parseValue(obj, "app_package");
        present.app_url = parseValue(obj, "app_url");
        present.app_vercode = parseIntValue(obj, "app_vercode");
        present.app_version = parseValue(obj, "app_version");
        present.app_type = parseValue(obj, "app_type");
        present.app_tags = parseAppTags(obj, "app_tags");

        // This runs after the status is parsed, so a present that the provider reports as taken
        // always ends up as STATUS_CHECK, whatever the server said.
        if (GameCenterProviderHelper.isPresentOccupied(context, present.id)) {
            present.status = PresentStatus.STATUS_CHECK;
        }

        return present;
    }

    /**
     * parsePresentList 解析礼包信息列表
     *
     * @param object  礼包数据信息的返回对象
     * @param keyName 礼包列表数据的key值
     */
    public final List<PresentInfo> parsePresentList(Context context, JSONObject object, String keyName) {
        // Never returns null; null entries from non-object elements are skipped.
        if (!object.has(keyName)) {
            return new ArrayList<PresentInfo>(0);
        }

        JSONArray presentsArray = object.optJSONArray(keyName);
        if (presentsArray != null) {
            List<PresentInfo> presentsList = new ArrayList<PresentInfo>();

            for (int i = 0; i < presentsArray.length(); i++) {
                JSONObject presentObj = presentsArray.optJSONObject(i);
                PresentInfo present = parsePresentInfo(context, presentObj);
                if (present != null) {
                    presentsList.add(present);
                }
            }
            return presentsList;
        }
        return new ArrayList<PresentInfo>(0);
    }

    static String parseValue(JSONObject obj, String name) {
        return JsonUtils.getJsonValue(obj, name);
    }

    /**
     * Missing values read as -1 unless the three-argument overload supplies another default.
     */
    static int parseIntValue(JSONObject obj, String name) {
        return JsonUtils.getJsonInit(obj, name, -1);
    }

    static int parseIntValue(JSONObject obj, String name, int defaultValue) {
        return JsonUtils.getJsonInit(obj, name, defaultValue);
    }

    static double parseDoubleValue(JSONObject obj, String name) {
        return JsonUtils.getJsonDoubleValue(obj, name);
    }

    /**
     * Failure details passed to IResponseServiceListener; the base parseResponseError leaves both
     * fields null.
     */
    public static class FailedInfo {
        public String errorCode;
        public String errorDesc;
    }

    /**
     * Only failures reach the listener; success is handled by the subclass's onSuccess.
     */
    public interface IResponseServiceListener {
        void onFailed(FailedInfo error);
    }

}
