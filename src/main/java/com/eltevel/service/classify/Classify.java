/*
 * Defines the contract for the channel classification service, plus the shared constants its
 * callers compare against. The string codes cover skip, tab, tag, filter and channel ids. Their
 * int counterparts serve as view types, and a block of int codes names the success or failure of
 * each request. The fetch methods return nothing and take an Android Handler instead, so results
 * reach the caller through that Handler. Navigation methods take a Context and usually a SkipInfo.
 * Every field is implicitly public static final, including the shared handler list.
 */
package com.eltevel.service.classify;

import android.content.Context;
import android.os.Handler;

import com.youku.vo.SkipInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类筛选聚合类 
 */
public interface Classify {

	// ---------------具体定义-------------------
	public static final String VIDEO_TYPE = "video";
	public static final String WEEK_TYPE = "week_schedule";
	public static final String VIP_TYPE = "vip";
	public static final String TAG_TYPE_EPISODE = "3"; // 剧集
	public static final String TAG_TYPE_UGC = "1"; // UGC
	public static final String VIP_FIRST_TAG_ID = "5"; // 频道一级tagId
	/**
	 * Differs from IMAGE_STATE ("1") further down, so the VIP filter preset and ordinary channels
	 * carry opposite image states.
	 */
	public static final String VIP_IMAGE_STATE = "0"; // 频道筛选状态
	/**
	 * Same string as FILTER_TYPE, so a skip_type check against either constant matches the VIP
	 * preset.
	 */
	public static final String VIP_SKIP_TYPE = "filter_tag"; // 频道筛选skipType
	/**
	 * Same value as CID_HUIYUAN, so both names identify one channel.
	 */
	public static final String VIP_CID = "422"; // VIP_CID
	/**
	 * Same string as FILTER_QUALITY, so the VIP preset sorts by the quality filter.
	 */
	public static final String VIP_BRIEF_SORT_BY = "quality"; // VIP二级tag排序方式
	public static final String VIP_BRIEF_FILTER = "1686"; // VIP二级tagId
	/**
	 * Equal to TAG_TYPE_EPISODE ("3"), so a tag_type comparison cannot tell a VIP tag from an
	 * episode tag.
	 */
	public static final String VIP_TAG_TYPE = "3"; // VIP tag
	public static final String VIP_TITLE = "会员"; // VIP频道名称
	public static final String KEY_TAG = "key_tag"; // 返回的tag
	public static final String MID_TYPE = "mid"; // 返回的mid

	/**
	 * String sub-types as they appear in data; each has an int counterpart in the *_INT block
	 * below.
	 */
	public static final String SUB_TYPE_NORMAL_TAB = "normal_tab";
	public static final String SUB_TYPE_PODCASE_TAB = "podcast_tab";
	public static final String SUB_TYPE_SELECTNESS_TAB = "selectness_tab";
	public static final String SUB_TYPE_SPECIAL_TOPIC = "special_topic";
	public static final String SUB_TYPE_SELECTNESS_LIST = "selectness_list";
	public static final String SUB_TYPE_H5 = "the_html5";

	/**
	 * Holds the same text as SUB_TYPE_SPECIAL_TOPIC, so either constant matches the same input.
	 */
	public static final String SPECIAL_TOPIC_TYPE = "special_topic";
	public static final String SELECTNESS_TAB_LIST_TYPE = "selectness_tab_list";
	public static final String URL_TYPE = "url";
	public static final String IMAGE_STATE = "1"; // 频道筛选状态
	public static final String MODULE_LABEL_TYPE = "module_label";
	public static final String TYPE_TEXT = "text";
	public static final String TYPE_IMAGE = "image";

	public static final String LF_CID = "10490"; // 拉啡Page的cid
	
	/**
	 * The int sub-types are not numbered in declaration order: special topic is 4 and selectness
	 * list is 5. Match on the names, not the positions.
	 */
	public static final int SUB_TYPE_NORMAL_TAB_HORIZONTAL_INT = 0; // 首页Tab Content Left右边pagerView
	public static final int SUB_TYPE_NORMAL_TAB_VERTICAL_INT = 1; // 首页TabContent
																	// Left直接添加
	public static final int SUB_TYPE_PODCASE_TAB_INT = 2; // 首页 Tab content Right
	public static final int SUB_TYPE_SELECTNESS_TAB_INT = 3; // 精选列表
	public static final int SUB_TYPE_SELECTNESS_LIST_INT = 5; // 精选列表
	public static final int SUB_TYPE_SPECIAL_TOPIC_INT = 4; // 专题
	public static final int SUB_TYPE_H5_INT = 6; // H5

	/**
	 * Equals the seven int sub-types 0 through 6. Any view type id passed to an Android adapter
	 * must stay below its count, so a new sub-type needs this raised.
	 */
	public static final int VIEW_TYPE_COUNT = 7;

	// 筛选的属性
	public static final String FILTER_QUALITY = "quality";
	public static final String FILTER_PUBTIME = "pubTime";
	public static final String FILTER_TYPE = "filter_tag";
	
	public static final String CID_YULE = "1";//娱乐
	public static final String CID_GAOXIAO = "5";//搞笑
	public static final String CID_LEHUO = "3";//乐活
	public static final String CID_JIANKANG = "33";//健康
    public static final String CID_ZUIQIANGDANAO = "10001";//最强大脑
    public static final String CID_CHENGSHI = "104";//城市
	public static final String CID_DONGMAN = "9";//动漫
	public static final String CID_YOUXI = "10";//游戏
	public static final String CID_KEJI = "21";//科技
	public static final String CID_NVXING = "27";//女性
	public static final String CID_DIANYING = "22";//电影
	public static final String CID_DIANSHIJU = "30";//电视剧
	public static final String CID_ZONGYI = "31";//综艺
	/**
	 * Shares "32" with CID_FENGSHANG. The two are one value, so both cannot appear as case labels
	 * in the same switch.
	 */
	public static final String CID_SHISHANG = "32";//时尚
	public static final String CID_YINYUE = "14";//音乐
	public static final String CID_TIYU = "15";//体育
	public static final String CID_YUANCHUANG = "99";//原创
	public static final String CID_CAIFU = "24";//财富
	public static final String CID_JISHI = "28";//纪实
	public static final String CID_QICHE = "26";//汽车
	public static final String CID_REDIAN= "29";//热点
    public static final String CID_CHENGZHANG = "25";//成长
    public static final String CID_FENGSHANG = "32";//风尚
	public static final String CID_MEIRONG = "34";//美容
	public static final String CID_WANHUO = "88";//玩货
	public static final String CID_HUIYUAN = "422";//优酷会员
	/**
	 * A feature type rather than a channel id; the negative value keeps it from colliding with the
	 * positive channel ids above.
	 */
	public static final String ALL_FEATURE_TYPE = "-2";//精品推荐为-2

	public static final String CID_TYPE = "cid";
	/**
	 * An int sentinel, while the channel ids above are Strings. It must be compared as a number,
	 * not against a cid string.
	 */
	public static final int CID_NULL = -10086;//没有精品推荐的频道cid

	/**
	 * Though not marked final, an interface field is implicitly static and final, so this stays
	 * 100.
	 */
	public static int REQUEST_CODE = 100;
	/**
	 * All twelve result codes here are distinct, so one Handler can switch on them. The failure
	 * codes for the first three pairs have six digits (100002 to 100004), and any new code must
	 * avoid every value in this block.
	 */
	public static final int ALL_CLASSIFY_GET_SUCCESS = 10001;
	public static final int ALL_CLASSIFY_GET_FAILED = 100002;
	public static final int GET_FILTER_SUCCESS = 100003;
	public static final int GET_FILTER_FAILED = 100004;
	public static final int GET_SELECT_VIDEO_LIST_SUCCESS = 10006;
	public static final int GET_SELECT_VIDEO_LIST_FAILED = 10007;
	public static final int SELECT_FILTRATE_DATA = 10005;
	public static final int UPDATA_FILTRATE_DATA = 10008;
	public static final int CLASSIFY_FEATURE_INFO_DATA_SUCCESS = 10009;;
	public static final int CLASSIFY_FEATURE_INFO_DATA_FAILED = 10010;
	public static final int GET_CLASSIFY_LIST_SUCCESS = 10011;
	public static final int GET_CLASSIFY_LIST_FAILED = 10012;
	
	/**
	 * 维护一个Handler列表 每次加入删除。
	 */
	public List<Handler> handlerList = new ArrayList<Handler>();

	/**
	 * handlerList is an interface field, so there is one static ArrayList shared by every
	 * implementation and instance. It is unsynchronized.
	 */
	public abstract void setHandler(Handler handler);

	/**
	 * Counterpart of setHandler. Because the list is static, it outlives any one Activity, and a
	 * Handler left in it stays referenced.
	 */
	public abstract void deleteHandler(Handler handler);

	/**
	 * 跳转到分类首页
	 * 
	 * @param context
	 *            activity 上下文
	 */
	public abstract void goClassifyHome(Context context);

	/**
	 * 跳转到会员页面
	 * 
	 * @param context
	 *            activity 上下文
	 */
	public abstract void goVipActivity(Context context, SkipInfo skipInfo);

	/**
	 * 势必，主题，轮播等专题跳转
	 */
	public abstract void goRowPieceTableActivity(Context context, String title,
			String cid);
	
	/**
	 * 跳转到频道精品推荐页
	 */
	public abstract void goClassifyFeatureFragment(Context context, String cid);
	
	/**
	 * 跳转频道付费页
	 */
	public abstract void goClassifySelectedResults(Context context, SkipInfo skipInfo, boolean anim);
	
	/**
	 * 获取我的分类列表
	 */
	  public abstract void getChannalList(Handler handler);

	  /**
	   * 根据频道id获取该类型的所有筛选项
	   */
	 public abstract void getChannelsFilterData(String channelId, String filtercategories, Handler handler);
	 
	/**
	 * 根据频道id,频道二级tagId获取筛选结果列表
	 */
	 public abstract void getSelectVideoList(SkipInfo skipInfo, int page, Handler handler);
	 
	 /**
		 * 获取频道的各个TAB
		 * @param page
		 * @param channelId
		 * @param cid
		 * @param handler
		 */
	 public abstract void getChannelLabelTop(int page,String channelId,String cid,Handler handler);
	 
	 
	 /**
	  * 所有分类频道
	  */
	 public abstract void goClassifyAllChannel(Context context, SkipInfo skipInfo, boolean isAnim);
	 
	 /**
	  * 获取某一帖精品推荐的数据
	  */
	 public abstract void getClassifyFeature(String cid, Handler handler);

}
