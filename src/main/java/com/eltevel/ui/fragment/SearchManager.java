/*
 * SearchManager is a single shared object that sends the search screen's HTTP requests: direct
 * results, paged video results, suggestions, hot words, icons and recommendations. It parses the
 * replies with Gson or org.json, keeps the results in its public fields, and reports to
 * caller-supplied Handlers with the message codes of the results activity. Its static helpers
 * stack the hot, history and result fragments inside the search fragment's child FragmentManager,
 * and they read the back-stack depth to tell which page is showing. Other static state comes from
 * the last playLineOrApp call, and the static filter maps are filled by putData; getSokuClick
 * folds all of this into a click-tracking object. A Handler must be given through setHandler
 * before excueGetUgc is called.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.gson.Gson;
import com.eltevel.android.R;
import com.eltevel.android.TudouApi;
import com.eltevel.android.Youku;
import com.eltevel.service.attention.AttentionManager;
import com.eltevel.service.attention.IAttention;
import com.youku.adapter.SearchResultAdapter;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpResponse;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.SearchDirectDao;
import com.youku.vo.SearchDirectDaoShowItem;
import com.youku.vo.SearchDirectDaoShowset;
import com.youku.vo.SearchIcon;
import com.youku.vo.SearchOfData;
import com.youku.vo.SearchUgcDao;
import com.youku.vo.SokuClick;
import com.youku.vo.SokuPodcast;
import com.youku.vo.TabsVideoSource;
import com.youku.vo.TudouUGC;
import com.youku.vo.UGCFilter;
import com.youku.vo.UGCSort;
import com.youku.widget.YoukuLoading;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SearchManager {

	/**
	 * Message codes for the hot-word page. Of these, this class itself sends only
	 * GET_HOT_HIS_WORD, through setHotShow and getAgainHotHisWord.
	 */
	public static final int GET_HOT_SEARCH_SUCCESS = 110;
	public static final int GET_HOT_SEARCH_AGGIN_SUCCESS = 111;
	public static final int GET_HOT_SEARCH_FAIL = 112;
	public static final int GET_HOT_HIS_WORD = 113;
	/** The account recommendations have been read (AccountModel2.recommend as obj). */
	public static final int MESSAGE_RECOMMEND = 1110;
	/**
	 * The results page's handler, which the search page hands suggestions and hot words to; the
	 * results page sets it, until then a handler that drops them.
	 */
	public static Handler onResultHandler = new Handler(Looper.getMainLooper());
	/**
	 * goFragmentHot adds the hot fragment under this tag, and setHotShow and getAgainHotHisWord
	 * find it by the same tag, so all three must agree.
	 */
	private static final String HOT_TAG = "hot";
	/** the word chosen from the input box's list, searched when query() gets no key */
	private String cKey = "";
	/** the word searched before, sent along with a search */
	public String pkey = "";
	/**
	 * The Activity from the first getInstance call, kept for the life of the singleton and passed
	 * to the attention service.
	 */
	private Activity context;
	/**
	 * The last key given to setKey. query copies it into pkey, and getSokuClick reports it.
	 */
	private String key;
	private String fail_reason = "获取数据失败，请稍后重试";
	/**
	 * The latest direct-search payload. excueGetShow replaces it, and so do the failure paths of
	 * getRecommend, which store a payload carrying only a reason text.
	 */
	private SearchDirectDao directDao;
	/**
	 * Receives the result messages of excueGetShow and excueGetUgc. excueGetUgc's callback uses it
	 * without a null check.
	 */
	private Handler handler;
	/**
	 * The attention service, taken from AttentionManager when the instance is built and used by
	 * every add, cancel and check call.
	 */
	public IAttention iatttention;

	/**
	 * Overwritten on every call to the four-argument excueGetUgc.
	 */
	public boolean ugc1noqc = false;
	/**
	 * The category labels with their counts, rebuilt by getCateIds. It is null when there are
	 * fewer than two categories or when any result is a person.
	 */
	public ArrayList<String> cateIds = new ArrayList<String>();
	/**
	 * Recommendation rows filled by getRecommend: at most 3 or 6, depending on the payload. The
	 * list is cleared when a recommendation is asked for while offline.
	 */
	public ArrayList<SearchOfData> searchOfDatas = new ArrayList<SearchOfData>();
	/**
	 * The non-null words from the last hot-word reply whose list was not empty. A reply with an
	 * empty list keeps the old words.
	 */
	public ArrayList<String> inputBoxHotWords = new ArrayList<String>();

	/**
	 * The direct results that pass excueGetShow's display filter, in response order.
	 */
	public ArrayList<SearchDirectDaoShowItem> showableDirectItem = new ArrayList<SearchDirectDaoShowItem>();
	/**
	 * Every direct result in response order. excueGetShow clears and refills it together with
	 * showableDirectItem, and getSokuClick reports its size.
	 */
	public ArrayList<SearchDirectDaoShowItem> AllDirectItem = new ArrayList<SearchDirectDaoShowItem>();
	/**
	 * url搜索粗来的详情来源
	 * 
	 * */
	private static String modeurl = "app";
	/**
	 * url搜索粗来的详情视频id
	 * 
	 * */
	private static String vid = "k";

	/**
	 * Private, so instances come only from getInstance. putData runs here, but the maps it fills
	 * are static; any later call would only overwrite the same keys with the same values.
	 */
	private SearchManager(Activity activity) {
		super();
		iatttention = AttentionManager.getInstance();
		this.context = activity;
		putData();
	}

	/**
	 * The page of the last excueGetUgc request, reported by getSokuClick. It stays 0 until the
	 * first request.
	 */
	int page;

	private SearchResultAdapter adapter;

	private static SearchManager instance;

	/**
	 * Creates the instance inside a lock on the class, so two threads cannot build two instances.
	 * The Activity given on the first call stays in use, and the Activity passed on any later call
	 * is ignored.
	 */
	public static SearchManager getInstance(Activity context) {
		synchronized (SearchManager.class) {
			if (instance == null) {
				instance = new SearchManager(context);
			}
		}
		return instance;
	}

	public SearchResultAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(SearchResultAdapter adapter) {
		this.adapter = adapter;
	}

	public void setcKey(String cKey) {
		this.cKey = cKey;
	}

	/** Opens the results page for the key, or for the chosen word when the key is empty. */
	public void query(int searchType, String key, SearchTudouFragment fragment, int tab, boolean isFromSug) {
		query(searchType, key, fragment, tab, isFromSug, true);
	}

	/**
	 * Chooses the word, checks it, then hands it to the fragment with mode 2. Example: key "" with
	 * cKey "abc" searches "abc". Key "  " is not empty, so it is used, but its trimmed form is
	 * empty, so a tip is shown and nothing is searched. pkey is taken from the last stored key
	 * before the fragment is switched.
	 */
	public void query(int searchType, String key, SearchTudouFragment fragment, int tab, boolean isFromSug,
			boolean isHot) {
		String word = TextUtils.isEmpty(key) ? cKey : key;
		if (TextUtils.isEmpty(word) || TextUtils.isEmpty(word.trim())) {
			Util.showTips("搜索关键字不能为空");
			return;
		}
		pkey = this.key == null ? "" : this.key;
		fragment.sManageFragment(2, word, fragment, tab, isFromSug, isHot);
	}

	/**
	 * Icons keyed by the parsed border id. excueGetIcons adds to this map without clearing it, so
	 * for a duplicate border id the later entry wins.
	 */
	public HashMap<Integer, SearchIcon.IconResults> iconMap = new HashMap<Integer, SearchIcon.IconResults>();

	public SearchIcon icons;

	/**
	 * 搜索图标
	 */
	public void excueGetIcons() {
		// Sends nothing when offline. A null or non-200 reply leaves icons and iconMap unchanged,
		// and any parsing error is printed and swallowed.
		if (Util.hasInternet()) {
			IHttpRequest service = YoukuService.getService(IHttpRequest.class, true);
			service.request(new HttpIntent(TudouURLContainer.searchIcon()), new BaseHttpRequestListener() {

				@Override
				public void loadComplete(HttpResponse response) {
					try {
						if (response == null) {

						} else {
							if (response.responseCode == HttpStatus.SC_OK) {
								String jsonResultStr = response.responseAsString();
								final Gson gson = new Gson();
								icons = gson.fromJson(jsonResultStr, SearchIcon.class);
								if (icons == null) {
									return;
								}
								for (SearchIcon.IconResults icon : icons.results) {
									iconMap.put(icons.getInt(icon.borderid), icon);
								}
							} else {

							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

			});
		}
	}

	/**
	 * Appends eight random decimal digits to the current time in milliseconds. For example, time
	 * 123456 with the digits 0,4,7,1,9,2,2,5 gives "12345604719225". The result is also stored in
	 * the static aaid, so getSokuClick reuses it instead of making a new one.
	 */
	public static String getAaid() {
		Random random = new Random();
		StringBuilder aaid = new StringBuilder();
		aaid.append(System.currentTimeMillis());
		for (int i = 0; i < 8; i++) {
			aaid.append(random.nextInt(10));
		}
		SearchManager.aaid = aaid.toString();
		return aaid.toString();
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public String getKey() {
		return key;
	}

	/**
	 * The key is stored before excueGetShow starts, so getSokuClick and the next query see it.
	 * isRestKeyword becomes excueGetShow's from argument, which comes back with
	 * GET_CATEIDS_SUCCESS.
	 */
	public void setKey(final String key, final boolean isFull, final String isRestKeyword) {
		if (!TextUtils.isEmpty(getKey()) && !getKey().equalsIgnoreCase(getKey())) {
			this.setDirectDao(null);
			ugcDao = null;
		}
		this.key = key;
		excueGetShow(key, isFull, isRestKeyword);
	}

	public SearchDirectDao getDirectDao() {
		return directDao;
	}

	/**
	 * When the payload is being cleared, the old one's correction is set to null first. Any other
	 * holder of the old object then sees no correction.
	 */
	public void setDirectDao(SearchDirectDao directDao) {

		if (directDao == null && this.directDao != null) {
			this.directDao.correction = null;
		}

		this.directDao = directDao;
	}

	/**
	 * The last parsed video-results page, reduced by setUGCData into ugcItems, ugcSort and
	 * ugcFilters.
	 */
	private SearchUgcDao ugcDao;

	/**
	 * Replaced only when a reply carries a non-empty sort list; otherwise the previous sort
	 * options stay.
	 */
	public ArrayList<UGCSort> ugcSort;
	/**
	 * Replaced only when a reply carries a non-empty filter list; otherwise the previous filters
	 * stay.
	 */
	public ArrayList<UGCFilter> ugcFilters;

	// 假暂时缓存
	private ArrayList<TudouUGC> ugcItems = new ArrayList<TudouUGC>();

	/**
	 * The paged overload builds its URL from this field. Later pages and filter changes therefore
	 * reuse the word from the last four-argument call.
	 */
	private String correntUgcWord = "";
	/**
	 * The total count of video results parsed from the last reply, reported by getSokuClick.
	 */
	public int ugcTotal;

	/**
	 * Starts a new video search: it records the flag and the word, then asks for page 1 with an
	 * empty order and filter and isSet false.
	 */
	public void excueGetUgc(final String key, final boolean showAll, final boolean ugc1noqc, String keywordsrc) {
		this.ugc1noqc = ugc1noqc;
		correntUgcWord = key;
		excueGetUgc(key, 1, "", "", showAll, false, keywordsrc);
	}

	/**
	 * 结果项筛选
	 */
	public void excueGetUgc(final String key, final int page, String order, final String filter,
			final boolean isFullWord, boolean isSet, String keywordSrc) {
		// The page is stored for getSokuClick. A filter event is tracked only when a filter is
		// given and the page is 1, so paging through filtered results logs it once.
		this.page = page;
		String correntKey = correntUgcWord;
		if (!TextUtils.isEmpty(filter)) {
			if (page == 1) {
				HashMap<String, String> params = new HashMap<String, String>();
				// Example: word "cat" with keywordSrc "hist" gives
				// "search|resultFilter||key=cat&type=hist".
				params.put("refercode", "search|resultFilter||key=" + correntKey + "&type=" + keywordSrc);
				Util.trackExtendCustomEvent("结果筛选", SearchResultFragment.class.getName(), "搜索页-筛选", params);
			}

		}

		IHttpRequest service = YoukuService.getService(IHttpRequest.class, true);
		HttpIntent intent = new HttpIntent(TudouURLContainer.searchUGC(correntKey, page, order, filter, isSet));
		service.request(intent, new BaseHttpRequestListener() {

			@Override
			public void loadComplete(HttpResponse response) {
				try {
					// A null or non-200 reply only shows a tip: the generic failure text when
					// online, or the network error when offline. No message goes to the handler.
					if (response == null) {
						if (Util.hasInternet()) {
							Util.showTips(YoukuLoading.FAIL);
						} else {
							Util.showTips(R.string.neterror);
						}
					} else if (response.responseCode == HttpStatus.SC_OK) {
						String mJsonStr = response.responseAsString();
						ugcDao = new SearchUgcDao();
						Gson gson = new Gson();
						ugcDao = gson.fromJson(mJsonStr, SearchUgcDao.class);
						ugcTotal = ugcDao.getInt(ugcDao.wirelessSearchResult.total);
						setUGCData();
						// page here is the final parameter captured by the listener, not the
						// field. A newer request that changes this.page does not change which
						// message this reply sends.
						if (page == 1) {
							Message msg = handler.obtainMessage(SearchResultActivity.GET_UGC_SUCCESS);
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(SearchResultActivity.ADD_UGC_SUCCESS);
						}
					} else {
						if (Util.hasInternet()) {
							Util.showTips(YoukuLoading.FAIL);
						} else {
							Util.showTips(R.string.neterror);
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Copies the reply's items into ugcItems. When the reply has no items, ugcItems ends empty and
	 * ugcSort and ugcFilters are left as they were.
	 */
	private void setUGCData() {
		ugcItems.clear();
		if (ugcDao != null && ugcDao.wirelessSearchResult.items != null && ugcDao.wirelessSearchResult.items.size() != 0) {
			ArrayList<TudouUGC> items = ugcDao.wirelessSearchResult.items;
			int len = items.size();
			for (int i = 0; i < len; i++) {
				ugcItems.add(items.get(i));
			}

			if (ugcDao.wirelessSearchResult.sort != null && ugcDao.wirelessSearchResult.sort.size() != 0) {
				ugcSort = ugcDao.wirelessSearchResult.sort;
			}

			if (ugcDao.wirelessSearchResult.filter != null && ugcDao.wirelessSearchResult.filter.size() != 0) {
				ugcFilters = ugcDao.wirelessSearchResult.filter;
			}
		}
	}

	public ArrayList<TudouUGC> getUgcItems() {
		return ugcItems;
	}

	public void setUgcItems(ArrayList<TudouUGC> items) {
		ugcItems = items;
	}

	/**
	 * Only a key with non-blank text is requested; otherwise the loading view is dismissed and a
	 * tip is shown. Every failure (null reply, non-200, null payload, stats 404 or null results)
	 * sends GET_SHOW_FAIL when a handler is set.
	 */
	public void excueGetShow(final String key, boolean isFullWord, final String from) {
		if (Util.isGoOn("excueGetShow")) {

		}
		if (!TextUtils.isEmpty(key) && key.trim().length() != 0) {
			IHttpRequest service = YoukuService.getService(IHttpRequest.class, true);
			service.request(new HttpIntent(TudouURLContainer.searchShow(key, isFullWord), true),
					new BaseHttpRequestListener() {

						@Override
						public void loadComplete(HttpResponse response) {
							try {
								if (response == null) {
									if (Util.hasInternet()) {
										Util.showTips(YoukuLoading.FAIL);
										if (handler != null)
											handler.sendEmptyMessage(SearchResultActivity.GET_SHOW_FAIL);
									} else {
										Util.showTips(R.string.neterror);
										if (handler != null)
											handler.sendEmptyMessage(SearchResultActivity.GET_SHOW_FAIL);
									}
								} else if (response.responseCode == HttpStatus.SC_OK) {
									String mJsonStr = response.responseAsString();
									Gson gson = new Gson();
									// The payload is stored before it is checked. After a
									// stats-404 or null-results reply, directDao still holds that
									// payload.
									setDirectDao(gson.fromJson(mJsonStr, SearchDirectDao.class));
									if (directDao == null) {
										if (handler != null)
											handler.sendEmptyMessage(SearchResultActivity.GET_SHOW_FAIL);
										return;
									}
									if (directDao.stats == 404) {
										if (handler != null)
											handler.sendEmptyMessage(SearchResultActivity.GET_SHOW_FAIL);
										return;
									}
									if (directDao.results == null) {
										if (handler != null)
											handler.sendEmptyMessage(SearchResultActivity.GET_SHOW_FAIL);
										return;
									}
									// Takes the first non-empty count_behavior in the results. For
									// example, values null, "a", "b" give "a". It stays null when
									// none is set, and it fills the showable items that lack one.
									String countBehavior = null;
									int showlist_size = directDao.results.size();
									for (int i = 0; i < showlist_size; i++) {
										final String countBehaviorSq = directDao.results.get(i).count_behavior;
										if (countBehaviorSq != null && countBehaviorSq.length() > 0) {
											countBehavior = countBehaviorSq;
											break;
										}
									}
									showableDirectItem.clear();
									AllDirectItem.clear();
									for (int i = 0; i < showlist_size; i++) {
										SearchDirectDaoShowItem showItem = directDao.results.get(i);
										// An item is hidden when its cate_id is 6, 8 or 9 and it
										// has sources, or when its cate_id is 6 and it has a
										// non-empty vinfo. Example: cate 8 with sources is hidden,
										// cate 8 without sources is shown, and cate 6 without
										// sources but with vinfo is hidden.
										if (((showItem.cate_id != 6 && showItem.cate_id != 9 && showItem.cate_id != 8) || showItem.sources == null)
												&& (showItem.cate_id != 6 || showItem.vinfo == null || showItem.vinfo.size() == 0)) {
											String code = showItem.count_behavior;
											if (code == null || code.length() == 0) {
												showItem.count_behavior = countBehavior;
											}
											showableDirectItem.add(showItem);
										} else {

										}
										// Every item, hidden or not, is added here, so
										// AllDirectItem keeps the full response order.
										AllDirectItem.add(showItem);
									}
									// Runs after both lists are rebuilt and before the success
									// messages are sent, so handlers that read cateIds see the new
									// labels.
									getCateIds();
									if (handler != null)
										handler.sendEmptyMessage(SearchResultActivity.GET_SHOW_SUCCESS);
									// GET_CATEIDS_SUCCESS is sent only when from is non-empty, and
									// it carries from as the message object.
									if (handler != null && !TextUtils.isEmpty(from)) {
										Message msg = handler.obtainMessage(SearchResultActivity.GET_CATEIDS_SUCCESS,
												from);
										handler.sendMessage(msg);
									}
								} else {
									if (handler != null)
										handler.sendEmptyMessage(SearchResultActivity.GET_SHOW_FAIL);
								}
							} catch (Throwable e) {
								e.printStackTrace();

							}
						}

					});
		} else {
			YoukuLoading.dismiss();
			Util.showTips("搜索关键字不能为空");
		}

	}

	/**
	 * 展示结果
	 */
	public static void putData() {
		// 展示结果筛选内容
		timeScopeMap.put("0-10", "1");
		// The values here are the codes getFilter writes in place of the raw values. For example,
		// a timescope of "10-30" becomes "2".
		timeScopeMap.put("10-30", "2");
		timeScopeMap.put("30-60", "3");
		timeScopeMap.put("60-0", "4");

		vtypeMap.put("1", "1");
		vtypeMap.put("6", "2");

		cateIdMap.put("97", "1");
		cateIdMap.put("96", "2");
		cateIdMap.put("85", "3");
		cateIdMap.put("100", "4");
		cateIdMap.put("95", "5");
		cateIdMap.put("87", "6");

		cateIdMap.put("86", "7");
		cateIdMap.put("92", "8");
		cateIdMap.put("98", "9");
		cateIdMap.put("104", "10");
		cateIdMap.put("105", "11");

		cateIdMap.put("99", "12");
		cateIdMap.put("88", "13");
		cateIdMap.put("94", "14");
		cateIdMap.put("84", "22");
		cateIdMap.put("89", "23");

		cateIdMap.put("90", "24");
		cateIdMap.put("91", "25");
		cateIdMap.put("93", "26");
		cateIdMap.put("101", "27");
		cateIdMap.put("103", "28");

	}

	/**
	 * Counts the results under each label. A single person result makes the method return null at
	 * once. Example: two TV results and one movie give three entries, the two labels plus the all
	 * label with 3, each written as "label(count)". Because they are read from a HashMap, their
	 * order is not fixed. Ids without a label of their own are all counted under the default
	 * label.
	 */
	public ArrayList<String> getCateIds() {
		HashMap<String, Integer> cateMap = new HashMap<String, Integer>();
		cateMap.clear();
		final int size = directDao.results.size();
		for (int i = 0; i < size; i++) {
			if (directDao.results.get(i).cate_id == CATE_ID_MAN) {// 人物结果不算
				cateIds = null;
				return cateIds;
			}
			String cate = getCateByCateId(directDao.results.get(i).cate_id);

			if (cateMap.containsKey(cate)) {// 包含的话取出，value加一
				int num = cateMap.get(cate);
				num++;
				cateMap.put(cate, num);
			} else {// 添加一个内容进入map
				cateMap.put(cate, 1);
			}
		}

		// When there are no labels or only one, cateIds is null, so there is nothing to choose
		// between.
		if (cateMap.size() == 0 || cateMap.size() == 1) {
			cateIds = null;
		} else {
			cateMap.put("全部", size);
			cateIds = new ArrayList<String>();
			// 按cateId取出对应的类型
			for (Map.Entry<String, Integer> entry : cateMap.entrySet()) {
				String str = entry.getKey();
				int repeat = entry.getValue();
				str = str + "(" + repeat + ")";
				cateIds.add(str);
			}
		}
		return this.cateIds;
	}

	/**
	 * Matches labels by substring, so "label(2)" from getCateIds works. The all label maps to id 0
	 * and returns directDao.results itself, not a copy. Labels that match none of the checks,
	 * including getCateByCateId's default label, map to -1, and the method then keeps only results
	 * whose cate_id is -1.
	 */
	public ArrayList<SearchDirectDaoShowItem> getResultByCateId(String cate) {
		int cateId = getCateIdByCate(cate);
		if (cateId != 0) {
			ArrayList<SearchDirectDaoShowItem> resultAll = new ArrayList<SearchDirectDaoShowItem>();
			resultAll.clear();
			for (int i = 0; i < directDao.results.size(); i++) {
				if (directDao.results.get(i).cate_id == cateId) {
					resultAll.add(directDao.results.get(i));
				}
			}
			return resultAll;
		} else {
			if (directDao != null) {
				return directDao.results;
			} else {
				return null;
			}
		}
	}

	/**
	 * Filled by putData and read by getFilter, keyed by the text after the colon in each filter
	 * part.
	 */
	static HashMap<String, String> timeScopeMap = new HashMap<String, String>();
	static HashMap<String, String> vtypeMap = new HashMap<String, String>();
	static HashMap<String, String> cateIdMap = new HashMap<String, String>();

	/**
	 * Turns a cate_id into the label that getCateIds counts. Ids without a case, such as 10 or 19,
	 * share the default label.
	 */
	private String getCateByCateId(int cateid) {
		String str;
		switch (cateid) {
		case CATE_ID_TV:
			str = "电视剧";
			break;
		case CATE_ID_MOVIE:
			str = "电影";
			break;
		case CATE_ID_ARTS:
			str = "综艺";
			break;
		case CATE_ID_CARTOON:
			str = "动漫";
			break;
		case CATE_ID_MAN:
			str = "人物";
			break;
		case CATE_ID_EDU:
			str = "教育";
			break;
		case CATE_ID_RECORD:
			str = "纪录片";
			break;
		case CATE_ID_INFO:
			str = "资讯";
			break;
		case CATE_ID_IMP:
			str = "自频道";
			break;
		default:
			str = "其它";
			break;
		}
		return str;
	}

	/**
	 * The checks run in a fixed order using contains, so a label followed by a count suffix still
	 * matches. The all label gives 0, which getResultByCateId treats as "no filter", and anything
	 * else gives -1.
	 */
	private int getCateIdByCate(String str) {
		int cateid = -1;
		if (str.contains("电视剧")) {
			cateid = CATE_ID_TV;
		} else if (str.contains("电影")) {
			cateid = CATE_ID_MOVIE;
		} else if (str.contains("综艺")) {
			cateid = CATE_ID_ARTS;
		} else if (str.contains("动漫")) {
			cateid = CATE_ID_CARTOON;
		} else if (str.contains("人物")) {
			cateid = CATE_ID_MAN;
		} else if (str.contains("教育")) {
			cateid = CATE_ID_EDU;
		} else if (str.contains("纪录片")) {
			cateid = CATE_ID_RECORD;
		} else if (str.contains("资讯")) {
			cateid = CATE_ID_INFO;
		} else if (str.contains("全部")) {
			cateid = 0;
		} else if (str.contains("自频道")) {
			cateid = CATE_ID_IMP;
		} else {
			cateid = -1;
		}
		return cateid;
	}

	/**
	 * Compared case-insensitively with a source's play_mode or the type argument of playLineOrApp.
	 * Mode "3" leads to no action in either method.
	 */
	public static final String PLAY_MODE_EMBEDDED_PLAYER = "0";
	public static final String PLAY_MODE_STANDALONE_PLAYER = "1";
	public static final String PLAY_MODE_INSIDE_APP = "2";
	public static final String PLAY_MODE_REDIRECTED_FROM_EMBEDDED_PLAY = "3";

	/**
	 * 打开其他站点，站点的结果如果为app中解析为who=otherSource
	 */
	public static void playLineOrApp(Activity context, TabsVideoSource source, String title, String vid) {
		if (!Util.hasInternet()) {
			Util.showTips(R.string.neterror);
		} else {
			if (vid != null) {// 说明是app中进行播放，vid是视频的id
				TudouApi.goDetailById(context, vid, Youku.Type.VIDEOID, title);
			} else {// 跳到片线调用
				if (source.play_mode == null) {
					if (!TextUtils.isEmpty(source.aid))
						TudouApi.goDetailById(context, source.aid, Youku.Type.SHOWID, title);
				} else {
					final String play_mode = source.play_mode;
					if (PLAY_MODE_EMBEDDED_PLAYER.equalsIgnoreCase(play_mode)) {
						if (!TextUtils.isEmpty(source.url)) {
							Util.goWebShow(context, source.url, true);
						} else {
							Util.showTips("视频暂时无法播放");
						}
					} else if (PLAY_MODE_STANDALONE_PLAYER.equalsIgnoreCase(play_mode)) {

						try {

							Youku.startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(source.url)));
						} catch (ActivityNotFoundException e) {
							Util.showTips("视频暂时无法播放");
						}

					} else if (PLAY_MODE_INSIDE_APP.equalsIgnoreCase(play_mode)) {

						TudouApi.goDetailById(context, source.aid, Youku.Type.SHOWID, title);
					} else if (PLAY_MODE_REDIRECTED_FROM_EMBEDDED_PLAY.equalsIgnoreCase(play_mode)) {

					}

				}

			}

		}
	}

	/**
	 * 打开优酷站点
	 */
	public static void playLineOrApp(Activity context, SearchDirectDaoShowset showset, String sourceID, String type,
			String title) {
		if (!Util.hasInternet()) {
			Util.showTips(R.string.neterror);
		} else {

			// sourceID "1" or "100" opens the show detail, and the title argument is what is
			// passed as the id.
			if (PLAY_MODE_STANDALONE_PLAYER.equals(sourceID) || "100".equals(sourceID)) {// 优酷
				TudouApi.goDetailById(context, title, Youku.Type.SHOWID, showset.title);// 说明是独立播放器
			} else {// app内播放
				// A null type opens the video detail. When a title is given, the bundle carries
				// the iid, the title as the album id and the showset title. The "2" branch builds
				// the same bundle but opens it as a show.
				if (type == null) {
					modeurl = "app";
					vid = String.valueOf(showset.iid);
					if (TextUtils.isEmpty(title)) {
						TudouApi.goDetailById(context, showset.iid + "", Youku.Type.VIDEOID, showset.title);
					} else {
						Bundle extras = new Bundle();
						extras.putString("video_id", vid);
						extras.putString("intent.extra.album.id", title);
						extras.putString("title", showset.title);
						TudouApi.goDetailById(context, Youku.Type.VIDEOID, extras);// 跳到预播
					}
				} else if (PLAY_MODE_EMBEDDED_PLAYER.equalsIgnoreCase(type)) {

					if (!TextUtils.isEmpty(showset.url)) {

						// modeurl and vid are written before navigating, so a click record built
						// after this call reflects the branch taken.
						modeurl = showset.url;
						Util.goWebShow(context, showset.url, true);

					} else {

						modeurl = "url为空";
						Util.showTips("视频暂时无法播放");
					}

				} else if (PLAY_MODE_STANDALONE_PLAYER.equalsIgnoreCase(type)) {
					try {
						modeurl = showset.url;
						// Unlike the embedded case, this opens the url with the flag false, and it
						// stores modeurl even when the url is empty.
						Util.goWebShow(context, showset.url, false);
					} catch (ActivityNotFoundException e) {
						Util.showTips("视频暂时无法播放");
					}
				} else if (PLAY_MODE_INSIDE_APP.equalsIgnoreCase(type)) {
					modeurl = "app";
					vid = String.valueOf(showset.iid);
					if (TextUtils.isEmpty(title)) {
						TudouApi.goDetailById(context, showset.iid + "", Youku.Type.VIDEOID, showset.title);
					} else {
						Bundle extras = new Bundle();
						extras.putString("video_id", vid);
						extras.putString("intent.extra.album.id", title);
						extras.putString("title", showset.title);
						TudouApi.goDetailById(context, Youku.Type.SHOWID, extras);
					}
				} else if (PLAY_MODE_REDIRECTED_FROM_EMBEDDED_PLAY.equalsIgnoreCase(type)) {

				}
			}

		}
	}

	/**
	 * Adds a new history fragment on top of search_div and raises the back-stack depth by one.
	 * goFragmentHot and goFragmentResult read a depth of 2 as "history is showing".
	 */
	public static void goFragmentHistory(int containID, SearchTudouHistoryFragment historyFragment2,
			SearchTudouFragment searchTudouFragment) {
		FragmentManager fm = searchTudouFragment.getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		SearchTudouHistoryFragment history = new SearchTudouHistoryFragment();
		ft.add(R.id.search_div, history).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack("2")
				.commit();
	}

	/**
	 * Reads the depth: at 0 it adds the hot fragment (the one given, or a new one) under HOT_TAG;
	 * at 2 it pops history; at 3 it pops twice. At depth 1 nothing is popped. It then shows the
	 * hot root and asks for fresh words. Exceptions are swallowed.
	 */
	public static void goFragmentHot(int containID, SearchTudouHotFragment hotFragment, SearchTudouFragment fragment1) {
		try {
			FragmentManager fm = fragment1.getChildFragmentManager();
			if (fm.getBackStackEntryCount() == 0) {
				SearchTudouHotFragment hot = hotFragment == null ? new SearchTudouHotFragment() : hotFragment;
				fm.beginTransaction().add(R.id.search_div, hot, HOT_TAG).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
						.addToBackStack("1").commit();
			} else if (fm.getBackStackEntryCount() == 2) {// 历史页面没有

				fm.popBackStack();
			} else if (fm.getBackStackEntryCount() == 3) {// 结果页面

				fm.popBackStack();// 结果页面
				fm.popBackStack();// 把历史删除
			}
			setHotShow(fm, View.VISIBLE);
		} catch (Exception e) {
		}
	}

	/**
	 * Hides the hot root, then trims the stack to the hot page according to the depth. At depth 3
	 * the old result page is popped; history is also popped, and a new result page is made from
	 * the bundle, only when the call is not from history. The result page is then added with
	 * back-stack name "3".
	 */
	public static void goFragmentResult(int containID, SearchResultFragment resultFragment, Bundle bundle,
			SearchTudouFragment searchTudouFragment, boolean history) {
		FragmentManager fm = searchTudouFragment.getChildFragmentManager();
		setHotShow(fm, View.INVISIBLE);

		SearchResultFragment result = resultFragment;
		if (fm.getBackStackEntryCount() == 1) {
			if (resultFragment == null) {
				result = new SearchResultFragment();
				result.setArguments(bundle);
			}
		} else if (fm.getBackStackEntryCount() == 2) {// 2
			fm.popBackStack();// 历史的
			if (resultFragment == null) {
				result = new SearchResultFragment();
				result.setArguments(bundle);
			}
		} else if (fm.getBackStackEntryCount() == 3) {// 3
			fm.popBackStack();// 结果的
			// When history is true, only the result page is popped. The result fragment passed in
			// is reused and goes on top of the history page.
			if (!history) {
				fm.popBackStack();// 历史的
				result = null;
				if (result == null) {
					result = new SearchResultFragment();
					result.setArguments(bundle);
				}
			}
		}
		FragmentTransaction beginTransaction = fm.beginTransaction();

		beginTransaction.add(R.id.search_div, result);
		beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack("3").commit();
	}

	/**
	 * The hot fragment is found by the tag it is added with at depth 0. A hot-word refresh is requested only when the visibility is not INVISIBLE.
	 */
	private static void setHotShow(FragmentManager fm, int visibleFlag) {
		SearchTudouHotFragment hotLayout = (SearchTudouHotFragment) fm.findFragmentByTag(HOT_TAG);
		if (hotLayout != null) {
			if (hotLayout.hotRoot != null)
				hotLayout.hotRoot.setVisibility(visibleFlag);
			if (hotLayout.handler != null && visibleFlag != View.INVISIBLE)
				hotLayout.handler.sendEmptyMessage(GET_HOT_HIS_WORD);
		}
	}

	/**
	 * Unlike setHotShow, this asks the hot fragment for fresh words whatever its visibility. It
	 * does nothing when the fragment or its handler is absent.
	 */
	public static void getAgainHotHisWord(FragmentManager fm) {
		SearchTudouHotFragment hotLayout = (SearchTudouHotFragment) fm.findFragmentByTag(HOT_TAG);
		if (hotLayout != null && hotLayout.handler != null) {
			hotLayout.handler.sendEmptyMessage(GET_HOT_HIS_WORD);
		}
	}

	/**
	 * Instance constants used as case labels in getCateByCateId and getSokuClick and compared with
	 * each result's cate_id.
	 */
	public final int CATE_ID_TV = 1;
	public final int CATE_ID_MOVIE = 2;
	public final int CATE_ID_ARTS = 3;
	public final int CATE_ID_CARTOON = 5;
	public final int CATE_ID_MAN = 6;
	public final int CATE_ID_EDU = 8;
	public final int CATE_ID_RECORD = 9;
	public final int CATE_ID_INFO = 17;

	/***
	 * 直接搜索结果的cate_id: 1 电视剧 2 电影 3 综艺 5 动漫 6 人物 8 教育 9 纪录片 17 资讯
	 */
	public final int CATE_ID_LIST = 10;
	public final int CATE_ID_ALBUM = 11;
	public final int CATE_ID_DIV = 12;
	public final int CATE_ID_EPG = 13;
	/**
	 * Items with this cate_id are treated as channels by checkAttentions, checked by their own id
	 * rather than by sources.aid.
	 */
	public final int CATE_ID_IMP = 14;
	public final int CATE_ID_AWARDS = 15;
	public final int CATE_ID_MOVIE_SET = 16;

	public final int CATE_ID_BIG_WORD = 19;

	/**
	 * Created by getAaid on the first getSokuClick and reused for every later click record.
	 */
	public static String aaid = "";
	public static String kref = "";

	/**
	 * Builds a click record from the manager's current state. cid is mapped through the switch:
	 * for example 5 gives "4", 9 gives "19", and 6 or any unlisted id gives "". The raw cid is
	 * also stored, as an empty string for 0.
	 */
	public SokuClick getSokuClick(int cid, String pos, String type) {
		SokuClick sokuClick = new SokuClick();
		if (TextUtils.isEmpty(aaid)) {
			aaid = getAaid();
		}
		sokuClick.aaid = aaid;

		switch (cid) {
		case CATE_ID_TV:
			sokuClick.cid = "1";
			break;
		case CATE_ID_MOVIE:
			sokuClick.cid = "2";
			break;
		case CATE_ID_ARTS:
			sokuClick.cid = "3";
			break;
		case CATE_ID_CARTOON:
			sokuClick.cid = "4";
			break;
		case CATE_ID_EDU:
			sokuClick.cid = "6";
			break;
		case CATE_ID_RECORD:
			sokuClick.cid = "19";
			break;
		case CATE_ID_INFO:
			sokuClick.cid = "15";
			break;
		default:
			sokuClick.cid = "";
			break;
		}
		sokuClick.ct = String.valueOf(cid == 0 ? "" : cid);
		if (AllDirectItem != null) {
			sokuClick.ds = AllDirectItem.size() + "";
		} else {
			sokuClick.ds = "0";
		}
		// Only while sorting: an empty usort gives "0", total_pv gives "1", createtime gives "2",
		// and any other value leaves seq unset. When not sorting, seq is null.
		if (SearchResultFragment.isSort) {
			if (SearchResultFragment.usort == "") {
				sokuClick.seq = "0";
			} else if ("total_pv".equalsIgnoreCase(SearchResultFragment.usort)) {
				sokuClick.seq = "1";
			} else if ("createtime".equalsIgnoreCase(SearchResultFragment.usort)) {
				sokuClick.seq = "2";
			}
		} else {
			sokuClick.seq = null;
		}
		if (SearchResultFragment.isfilter) {

			sokuClick.filter = getFilter(SearchResultFragment.ufilter);
		} else {
			sokuClick.filter = null;
		}
		// These values come from the last setKey, the last excueGetUgc page and total, and the
		// static modeurl and vid from the last playLineOrApp.
		sokuClick.k = key;
		sokuClick.pg = String.valueOf(page);
		sokuClick.pid = "";
		sokuClick.pname = "";
		sokuClick.pos = pos;
		sokuClick.type = type;
		sokuClick.url = modeurl;
		sokuClick.vid = vid;
		sokuClick.vs = String.valueOf(ugcTotal);
		return sokuClick;
	}

	/**
	 * Example: "timescope:10-30|cateids:97" gives "T:2," then "S:1,". The trailing comma is cut,
	 * which yields "{T:2,S:1}". A value missing from its map is written as "null". An empty input,
	 * or one with no known part, returns null; in the second case the substring on an empty
	 * builder throws, and the exception is swallowed.
	 */
	public static String getFilter(String ufilter) {
		String filters = null;
		if (TextUtils.isEmpty(ufilter)) {

		} else {
			try {
				String[] split = ufilter.split("\\|");
				System.out.println(split.length);
				for (int i = 0; i < split.length; i++) {
					System.out.println(split[i]);
				}
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < split.length; i++) {
					if (split[i].contains("timescope")) {
						String substring = split[i].substring(split[i].indexOf(":") + 1, split[i].length());
						String string = timeScopeMap.get(substring);
						sb.append("T:").append(string + ",");
					} else if (split[i].contains("vtype")) {
						String substring = split[i].substring(split[i].indexOf(":") + 1, split[i].length());
						String string = vtypeMap.get(substring);
						sb.append("D:").append(string + ",");
					} else if (split[i].contains("cateids")) {
						String substring = split[i].substring(split[i].indexOf(":") + 1, split[i].length());
						String string = cateIdMap.get(substring);
						sb.append("S:").append(string + ",");
					}
				}
				String substring2 = sb.toString().substring(0, sb.toString().length() - 1);
				filters = "{" + substring2 + "}";
			} catch (Exception e) {
			}

		}
		return filters;

	}

	/**
	 * Follows as type 2 with the user's id, avatar, upload count and flags. This matches the "2"
	 * that checkAttentions uses for users and channels.
	 */
	public void addPodcastAttention(final SokuPodcast.User user, final IAttention.CallBack callBack) {

		this.iatttention.addAttention(this.context, String.valueOf(user.userId), user.userpicurl,
				String.valueOf(user.uploadCount), user.isVuser, user.nickname, 2, user.lut, callBack);

	}

	public static final String SEARCH_TAB_STRING = "search_tab";

	/**
	 * Follows as type 1 using item.sources.aid, so the item must have sources.
	 */
	public void addVideoAttention(final SearchDirectDaoShowItem item, final IAttention.CallBack callBack) {
		this.iatttention.addAttention(this.context, item.sources.aid, item.vimg, null, false, item.title, 1,
				callBack);

	}

	public void cancelAttention(final String id, final int type, final IAttention.CallBack callBack) {
		this.iatttention.cancelAttention(this.context, id, type, callBack);

	}

	/**
	 * When offline, it clears searchOfDatas and sends no request. A failed reply replaces
	 * directDao with a payload that holds only a reason, so the direct-search result is lost.
	 * searchOfDatas changes only when the reply's type is one of the two handled.
	 */
	public void getRecommend(final Handler searchTudouFragment, final boolean isJupmToResultPage) {
		if (!Util.hasInternet()) {
			if (searchOfDatas != null)
				searchOfDatas.clear();
			return;
		}
		IHttpRequest service = YoukuService.getService(IHttpRequest.class, true);
		HttpIntent intent = new HttpIntent(TudouURLContainer.getRecommend());
		service.request(intent, new BaseHttpRequestListener() {

			@Override
			public void loadComplete(final HttpResponse response) {
				try {
					if (response == null) {
						if (Util.hasInternet()) {
							Util.showTips(YoukuLoading.FAIL);
							SearchDirectDao directDao = new SearchDirectDao();
							directDao.setReason(YoukuLoading.FAIL);
							setDirectDao(directDao);
						} else {
							Util.showTips(R.string.neterror);
							SearchDirectDao directDao = new SearchDirectDao();
							directDao.setReason("网络不给力~");
							setDirectDao(directDao);
						}
					} else if (response.responseCode == HttpStatus.SC_OK) {
						String mJsonStr = response.responseAsString();
						if (mJsonStr != null && mJsonStr.length() > 0) {
							final Gson gson = new Gson();
							final SearchOfFacebook searchOfFacebook = gson.fromJson(mJsonStr, SearchOfFacebook.class);
							SearchOfFacebook.SearchOfResult result = searchOfFacebook.results;
							if (result != null) {
								if (result.type != null) {
									if ("FacebookFriendVideo".equalsIgnoreCase(result.type)) {
										int size = result.items.size();
										SearchOfData searchOfData = null;
										// With friends, at most 3 items are kept; without, at most
										// 6. Example: 8 items with hasfriend gives 3 rows, and 4
										// items without it gives 4.
										if (result.hasfriend) {
											size = 3 >= size ? size : 3;
											searchOfDatas.clear();
											for (int i = 0; i < size; i++) {
												SearchOfFacebook.items item = result.items.get(i);
												searchOfData = new SearchOfData();
												searchOfData.source_text = item.title;
												searchOfData.group_title = item.fb_name;
												searchOfData.vimg = item.img;
												searchOfData.vtitle = item.story;
												searchOfData.vid = item.aid;
												searchOfData.sid = item.sid;
												searchOfData.isAttention = false;
												searchOfData.cate_id = item.cate_id;
												searchOfData.vt = String.valueOf(item.stage);
												searchOfDatas.add(searchOfData);
											}
										} else {
											size = 6 >= size ? size : 6;
											searchOfDatas.clear();
											for (int i = 0; i < size; i++) {
												SearchOfFacebook.items item = result.items.get(i);
												searchOfData = new SearchOfData();
												searchOfData.source_text = item.title;
												searchOfData.group_title = item.fb_name;
												searchOfData.vimg = item.img;
												searchOfData.vtitle = item.story;
												searchOfData.vid = item.aid;
												searchOfData.sid = item.sid;
												searchOfData.isAttention = false;
												searchOfData.vt = String.valueOf(item.stage);
												searchOfData.cate_id = item.cate_id;
												searchOfDatas.add(searchOfData);
											}
										}
									} else if ("Recommend".equalsIgnoreCase(result.type) && // only
									// type
									null != result.items && result.items.size() > 0) {

										searchOfDatas.clear();
										int size = result.items.size();

										size = 6 >= size ? size : 6;

										for (int i = 0; i < size; i++) {
											SearchOfFacebook.items item = result.items.get(i);
											SearchOfData searchOfData = new SearchOfData();
											searchOfData.source_text = item.title;
											searchOfData.group_title = item.fb_name;
											searchOfData.vimg = item.img;
											searchOfData.vtitle = item.story;
											searchOfData.vid = item.aid;
											searchOfData.sid = item.sid;
											searchOfData.isAttention = false;
											searchOfData.vt = String.valueOf(item.stage);
											searchOfData.cate_id = item.cate_id;
											searchOfDatas.add(searchOfData);
										}
									}

								}
							}

						}
					} else {
						if (Util.hasInternet()) {
							Util.showTips(YoukuLoading.FAIL);
							SearchDirectDao directDao = new SearchDirectDao();
							directDao.setReason(YoukuLoading.FAIL);
							setDirectDao(directDao);
						} else {
							Util.showTips(R.string.neterror);
							SearchDirectDao directDao = new SearchDirectDao();
							directDao.setReason("网络不给力~");
							setDirectDao(directDao);
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			@Override
			public void loadFail() {
				Util.showTips(R.string.neterror);
			}
		});
	}

	/**
	 * Sends nothing when offline. A 200 reply is parsed into AccountModel2. MESSAGE_RECOMMEND is
	 * sent only when a user is logged in, and then the handler must not be null.
	 */
	public void getAccountRecommend(final Handler handler) {// 增加搜索意图判断
		if (!Util.hasInternet()) {
			return;
		}
		IHttpRequest service = YoukuService.getService(IHttpRequest.class, true);
		HttpIntent intent = new HttpIntent(TudouURLContainer.getAccountRecommend());
		service.request(intent, new BaseHttpRequestListener() {

			@Override
			public void loadComplete(HttpResponse response) {
				try {
					if (response == null) {

					} else if (response.responseCode == HttpStatus.SC_OK) {
						String mJsonStr = response.responseAsString();

						AccountModel2.put2Model(mJsonStr);
						if (Youku.hasLogined()) {
							handler.obtainMessage(MESSAGE_RECOMMEND, AccountModel2.recommend).sendToTarget();
						}
					} else {

					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Collects every user's id under the single type "2". With no users, the callback runs at
	 * once. On success, each returned attention marks the first user whose parsed id matches as
	 * followed. The callback runs on error too.
	 */
	public void checkAttentions(final SokuPodcast user, final ICheckAttention callback) {

		final ArrayList<String> ids = new ArrayList<String>();
		final ArrayList<String> types = new ArrayList<String>();
		types.add("2");

		for (int i = 0; i < user.items.size(); i++) {
			ids.add(user.items.get(i).userId + "");
		}

		if (ids == null || ids.size() == 0) {
			callback.onFinishChannel(user);
			return;
		}
		this.iatttention.isAttention(ids, types, new IAttention.CallBack() {

			@Override
			public void success(final Object... params) {
				final IAttentionResult result = (IAttentionResult) params[0];
				if ((result.getAttentions() != null) && (!result.getAttentions().isEmpty())) {

					for (AttentionsInfo info : result.getAttentions()) {
						for (int i = 0; i < user.items.size(); i++) {
							final SokuPodcast.User podcastUser = user.items.get(i);
							if (Integer.parseInt(info.getUserId()) == podcastUser.userId) {
								podcastUser.isShowAttention = false;
								podcastUser.isCancelAttention = true;
								break;
							}

						}
					}
				}
				callback.onFinishChannel(user);
			}

			@Override
			public void error(final Object... params) {
				callback.onFinishChannel(user);
			}
		});

	}

	/**
	 * 1视频 2频道
	 */
	public void checkAttentions(final ArrayList<SearchDirectDaoShowItem> list, final ICheckAttention callback) {

		final ArrayList<String> ids = new ArrayList<String>();
		final ArrayList<String> types = new ArrayList<String>();

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).cate_id == CATE_ID_IMP) {
				if (!TextUtils.isEmpty(list.get(i).id)) {
					types.add("2");
					ids.add(list.get(i).id);
				}
			} else if (list.get(i).sources != null && list.get(i).sources.is_tudou == 1
					&& list.get(i).sources.aid != null) {
				types.add("1");
				ids.add(list.get(i).sources.aid);
			}
		}

		if (ids == null || ids.size() == 0) {
			callback.onFinishVideo(list);
			return;
		}
		this.iatttention.isAttention(ids, types, new IAttention.CallBack() {

			@Override
			public void success(final Object... params) {
				final IAttentionResult result = (IAttentionResult) params[0];
				if ((result.getAttentions() != null) && (!result.getAttentions().isEmpty())) {

					for (AttentionsInfo info : result.getAttentions()) {
						for (int i = 0; i < list.size(); i++) {
							SearchDirectDaoShowItem item = list.get(i);
							// An attention matches only an item of the same kind, a channel by id
							// or a video by aid. Only the first match for each attention is
							// marked.
							if ((info.getTypes() == 2) && (item.cate_id == CATE_ID_IMP)) {
								if (info.getPlayId().equals(item.id)) {
									item.isShowAttention = false;
									break;
								}
							} else if ((info.getTypes() == 1) && (item.cate_id != CATE_ID_IMP)) {
								if (item.sources != null && info.getPlayId().equals(item.sources.aid)) {
									item.isShowAttention = false;
									break;
								}
							}
						}
					}
				}
				callback.onFinishVideo(list);
			}

			@Override
			public void error(final Object... params) {
				callback.onFinishVideo(list);
			}
		});
	}

	/**
	 * Stays null until setOtherSiteData reads these arrays from resources.
	 */
	public static int other_site_ids[] = null;
	public static String[] other_site_names = null;
	public static int[] other_site_resids = null;

	/**
	 * Only logs the screen size and display-metric values; it changes no state.
	 */
	public static void getDensity(Activity context) {

		int screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = context.getWindowManager().getDefaultDisplay().getHeight();

		Logger.e("getDensity -- ", "screenWidth=" + screenWidth + "; screenHeight=" + screenHeight);

		DisplayMetrics dm = new DisplayMetrics();

		dm = context.getResources().getDisplayMetrics();

		float density = dm.density;

		int densityDPI = dm.densityDpi;

		float xdpi = dm.xdpi;

		float ydpi = dm.ydpi;

		Logger.e("getDensity -- ", "xdpi=" + xdpi + "; ydpi=" + ydpi);

		Logger.e("getDensity -- ", "density=" + density + "; densityDPI=" + densityDPI);

	}

	/**
	 * Reads the site ids, names and resource ids from array resources. getResourceId returns 0 for
	 * an entry that is not a resource. The TypedArray is recycled after it is read, as that API
	 * requires.
	 */
	public static void setOtherSiteData(Context context) {
		other_site_ids = context.getResources().getIntArray(R.array.other_site_ids);
		other_site_names = context.getResources().getStringArray(R.array.other_site_name);
		TypedArray ar = context.getResources().obtainTypedArray(R.array.other_site_resids);
		int len = ar.length();
		other_site_resids = new int[len];
		for (int i = 0; i < len; i++) {
			other_site_resids[i] = ar.getResourceId(i, 0);
		}
		ar.recycle();
	}

	/**
	 * Every checkAttentions call ends in one of these, including when there is nothing to check or
	 * the service reports an error.
	 */
	public static interface ICheckAttention {
		void onFinishChannel(SokuPodcast searchDirectDaoShowItem);

		void onFinishVideo(ArrayList<SearchDirectDaoShowItem> searchDirectDaoShowItem);
	}

	/**
	 * Returns before any request when handler is null. The reply is a JSON array whose element at
	 * index 1 holds a "result" array of arrays; the first string of each inner array is a word.
	 * Example: key "ab" with words "ab", "abc", "abd" sends ["abc","abd"]. At most 5 words are
	 * sent.
	 */
	public void excueSuggestWords(final String searchKey, final Handler handler, final long searchTabs) {
		if (handler == null)
			return;
		new ArrayList<String>();
		IHttpRequest service = YoukuService.getService(IHttpRequest.class, true);
		HttpIntent intent = new HttpIntent(TudouURLContainer.getSuggestWordsUrl(searchKey));
		service.request(intent, new BaseHttpRequestListener() {

			@Override
			public void loadComplete(HttpResponse response) {
				try {
					final ArrayList<String> arrayList = new ArrayList<String>();
					if (response == null) {
						return;
					} else if (response.responseCode == HttpStatus.SC_OK) {
						String jsonResultStr = response.responseAsString();
						if (jsonResultStr != null) {
							JSONArray jsArray = new JSONArray(jsonResultStr);
							final int size = jsArray.length();
							// An empty top array or empty result sends no message. A top array of
							// length 1 makes getJSONObject(1) throw, and that error is caught, so
							// no message is sent either.
							if (size == 0) {
								arrayList.clear();
								return;
							}
							JSONObject js = jsArray.getJSONObject(1);
							if (js == null) {
								arrayList.clear();
								return;
							}
							JSONArray jsresult = js.getJSONArray("result");
							final int length = jsresult.length();
							if (length == 0) {
								arrayList.clear();
								return;
							}
							for (int i = 0; i < length; i++) {
								JSONArray jsword = jsresult.getJSONArray(i);
								String word = jsword.getString(0);
								if (word.equalsIgnoreCase(searchKey)) {
									continue;
								}

								if (word != null) {
									arrayList.add(word);
								}
								if (arrayList.size() >= 5) {
									break;
								}
							}
							if (handler != null) {
								Message msg = handler.obtainMessage(SearchResultActivity.GET_SUGGEST_WORDS_SUCCESS,
										arrayList);
								// searchTabs is narrowed from long to int, keeping its low 32
								// bits, so it fits in arg1.
								msg.arg1 = (int) searchTabs;
								handler.sendMessage(msg);
							}
						}
					} else {
						if (handler != null) {
							handler.sendEmptyMessage(SearchResultActivity.GET_SUGGEST_WORDS_FALSE);
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			@Override
			public void loadFail() {
				super.loadFail();
			}

		});
	}

	/**
	 * Sends nothing when offline, and a null reply sends nothing either. GET_HOT_WORDS_SUCESS is
	 * sent after any 200 reply that parses, even when its list is empty and the old words are
	 * kept.
	 */
	public void excueGetHotWords(final Handler handler) {
		if (Util.hasInternet()) {
			IHttpRequest service = YoukuService.getService(IHttpRequest.class, true);
			HttpIntent intent = new HttpIntent(TudouURLContainer.getHotWordsUrl());
			service.request(intent, new BaseHttpRequestListener() {

				@Override
				public void loadComplete(HttpResponse response) {
					try {
						if (response == null) {
						} else if (response.responseCode == HttpStatus.SC_OK) {
							String jsonResultStr = response.responseAsString();
							if (jsonResultStr != null) {
								final Gson gson = new Gson();
								HotWordsInput hotWordsInput = gson.fromJson(jsonResultStr, HotWordsInput.class);
								if (hotWordsInput == null)
									return;
								ArrayList<String> arrayList = hotWordsInput.data;
								if (arrayList != null && arrayList.size() > 0) {
									inputBoxHotWords.clear();
									final int size = arrayList.size();
									for (int i = 0; i < size; i++) {
										String words = arrayList.get(i);
										if (words == null) {

										} else {
											inputBoxHotWords.add(words);
										}
									}
								}
								if (handler != null)
									handler.sendEmptyMessage(SearchResultActivity.GET_HOT_WORDS_SUCESS);
							} else {
							}
						} else {
							if (handler != null)
								handler.sendEmptyMessage(SearchResultActivity.GET_HOT_WORDS_FALSE);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

			});
		}
	}

	/**
	 * 搜索下方的热门视频推荐
	 * 
	 */
	public static class SearchOfFacebook {

		/**
		 * Gson fills this from the reply's "results" key. getRecommend reads it without a null
		 * check on the outer object.
		 */
		public SearchOfResult results;

		public static class SearchOfResult {

			/**
			 * getRecommend compares this case-insensitively with the two type names it handles.
			 */
			public String type;
			public boolean hasfriend;// true--有朋友圈；false--从app所有数据》最高uv里面取6条(不足6条取6条)

			/**
			 * getRecommend reads at most the first 3 or 6 entries, depending on hasfriend.
			 */
			public ArrayList<items> items;

		}

		/**
		 * Gson maps JSON keys to these fields by name. getRecommend copies img, aid, title,
		 * fb_name, story, sid, stage and cate_id into each SearchOfData.
		 */
		public static class items {
			public String img;
			public int comments;
			public int praises;
			public int clicks;
			public String aid;
			/* 以下是朋友圈才有的属性 */
			public String trend_type;
			public String fb_id;
			public String story;
			public String fb_name;
			public String fb_avatar;
			public String source_h5_url;
			public String title;
			/* 以上是朋友圈才有的属性 */
			public int sid;
			public int stage;
			public int cate_id;
		}

	}

	/**
	 * 搜索框下方的推荐词
	 * 
	 */
	public static class HotWordsInput {

		/**
		 * Gson fills this from the "data" key. excueGetHotWords copies its non-null entries into
		 * inputBoxHotWords.
		 */
		public ArrayList<String> data;

	}

}
