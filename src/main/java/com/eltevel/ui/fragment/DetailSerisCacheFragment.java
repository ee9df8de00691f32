/*
 * Lists a video's episodes for caching and starts a download when one is tapped. On the first
 * onSelected it gets series data, either by requesting it for the album or playlist or by building
 * a one-episode list from the passed detail. The data reaches handler either through
 * icacheseriesshareData or by a direct post. addSerisVideo copies it into detailSeris,
 * inflaterData builds the adapters, and updateUI applies the page and highlight. The format,
 * language and storage pop-ups write choices into mCacheFields, static fields and preferences, and
 * share the isformatPop flag. Tapped episodes that pass isNotLimitCache go to startCache, which
 * hands them to DownloadManager and marks them downloaded.
 */
package com.eltevel.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevel.adapter.DetailCacheLangAdapter;
import com.eltevel.adapter.DetailCachePathAdapter;
import com.eltevel.adapter.DetailFormatAdapter;
import com.eltevel.adapter.DetailSerisCountAdapter;
import com.eltevel.adapter.SeriesCacheGridAdapter;
import com.eltevel.adapter.SeriesCacheListAdapter;
import com.eltevel.android.R;
import com.eltevel.android.Youku;
import com.eltevel.detail.DetailPlaylistShareData;
import com.eltevel.detail.DetailSeriesShareData;
import com.eltevel.detail.DetailSeriesShareData.IseriesShareData;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadListener;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.service.download.SDCardManager;
import com.eltevel.service.download.SDCardManager.SDCardInfo;
import com.eltevel.ui.activity.DetailActivity;
import com.youku.player.module.VideoUrlInfo;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DetailSeris;
import com.youku.vo.DetailSeris.MonthData;
import com.youku.vo.DetailSeris.YearData;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.SeriesVideo;
import com.youku.vo.VideoDetail;
import com.youku.widget.DetailHorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailSerisCacheFragment extends DetailBaseFragment {
	/**
	 * Vid of the video the player is on; updated in OnChangerVideo and given to the adapters in
	 * updateUI so they can highlight that episode.
	 */
	public String itemCode;

	private static final String TAG = "DetailSerisCacheFragment";
	private ImageView mFormatCheckView;

	private static final String sTitle = "缓存";
	protected View serisview;
	private AbsListView listview;
	private View noresult;
	private GridView gridview;
	private DetailHorizontalListView mHorizontalListView;
	private TextView mFormatlistbutton;
	private View mFromatlsitView;
	private View rll_format;
	SeriesCacheGridAdapter gridadapter;
	SeriesCacheListAdapter listadapter;
	/**
	 * Static, so the last chosen format label is shared by every instance of this fragment, not
	 * kept per fragment.
	 */
	public static String formatselect;
	/**
	 * Static label of the storage location currently used for downloads; getCachePath resets it
	 * from DownloadManager's current path each time it runs.
	 */
	public static String cachetextselect;
	private DetailSerisCountAdapter serisCountAdapter;

	private NewVideoDetail mNewVideoDetail;// 详情页传来的数据 ，可能会包括ablum和playinst数据
	private String albumid;// 已详情页传过来的albumid为准 没有则为null
	private int form;
	/**
	 * The one model every adapter reads; addSerisVideo clears and refills it in place rather than
	 * replacing it.
	 */
	private DetailSeris detailSeris = new DetailSeris();
	private TextView year;

	private int pageIndex = 1;
	private String playlistCode;

	private CacheFields mCacheFields;
	/**
	 * Message codes posted to handler when series data arrives (SUCESS) or comes back null (FAIL).
	 */
	private static final int SUCESS = 4000;
	private static final int FAIL = 4001;

	private ArrayList<String> formatlist = new ArrayList<String>();

	private boolean mIsFilterpop = false;
	private boolean isformatPop = false;
	private boolean isShow;
	private TextView cache_text;
	private TextView lang_text;
	private ImageView btn_cache_img;
	private ImageView btn_lang_img;
	private View rl_lang;
	private View rl_cache;
	private DownloadManager idownload = DownloadManager.getInstance();
	/**
	 * True when the detail's completed field is 0; sent as completed = 1 in the album request and
	 * passed to getdefultItem to choose the starting page.
	 */
	private boolean iscompleted = false;
	/**
	 * Selects which format labels setFormatList offers: 1, 2, 3, 4 and 7 each have a branch, and
	 * any other value adds no label.
	 */
	private int mFormatFlag; // 配置的format字段
	private PopupWindow mformatpoupwindow;
	private PopupWindow mlangpoupwindow;
	private PopupWindow mcachepathpoupwindow;
	private View horiTop;
	/**
	 * Display labels, index-aligned with SDCardManager's storage list; null until the first
	 * getCachePath run finishes, or if the fragment was detached during it.
	 */
	private String[] paths;
	/**
	 * Label to absolute storage path, used to save the path the user picks.
	 */
	private HashMap<String, String> pathmap = new HashMap<String, String>();
	/**
	 * Absolute storage path to label, used to find the label for DownloadManager's current path.
	 */
	private HashMap<String, String> pathKmap = new HashMap<String, String>();
	/**
	 * Starts in dp; onCreateView converts it to pixels in place before inflaterData hands it to
	 * the month strip.
	 */
	private int HoriHeight = 32;
	private final static String TEXT_HD = "高清";
	private final static String TEXT_HHD = "超清";
	private final static String TEXT_FLV = "标清";
	public static String langtextselect;
	
	/**
	 * Set on the first onSelected so that data is loaded only once, even if that first load fails.
	 */
	private boolean isRefresh = false;
	public int videoPosition = -1;//选中专辑，当前正在播放视频位置(第几个视频)
	
	/**
	 * Copies only the first year entry plus every language from the result, replacing what
	 * detailSeris held; for example, a result with three year entries leaves detailSeris with one.
	 * Null or empty input returns early and leaves the old content in place.
	 */
	private void addSerisVideo(DetailSeris addSeris) {
		if (addSeris == null || addSeris.datalist.size() == 0)
			return;

		// Clearing in place keeps the object that the adapters were built on, so they see the new
		// content.
		detailSeris.datalist.clear();
		detailSeris.langlist.clear();
		detailSeris.seriesmode = addSeris.seriesmode;
		detailSeris.day_radio = addSeris.day_radio;

		detailSeris.datalist.add(addSeris.datalist.get(0));
		detailSeris.langlist.addAll(addSeris.langlist);

	}

	@Override
	public String OnChangerVideo(String vid, String showid) {
		// 和之前播放的不同，刷新UI回调
		if (vid.equals(itemCode) == false) {
			VideoUrlInfo videoinfo = getCurVideoInfo();
			if (videoinfo != null) {
				itemCode = videoinfo.getVid();
				// updateUI dereferences the adapters, which exist only after data has loaded, so
				// it is skipped while detailSeris is still empty.
				if (detailSeris.datalist.size() != 0) {
					updateUI();
				}
			}
		}
		return null;
	}

	@Override
	public void onVideoinfogetFail() {
	}

	/** Keeps another video's detail; the episodes shown stay as they are. */
	@Override
	public void onChangeUser(NewVideoDetail data) {
		if (data != null) {
			mNewVideoDetail = data;
		}
	}

	private void setHistoryBtnUnable(VideoDetail videoDetail) {
	}

	// 初始化全局数据
	public void initData(Bundle arg) {
		// Reads the "detail", "num" and "playlistCode" arguments; setFormatList in
		// onActivityCreated reads mFormatFlag, so values set here only count if this runs before
		// it.
		if (arg != null) {
			mNewVideoDetail = (NewVideoDetail) arg.getSerializable("detail");
			form = arg.getInt("num", // 默认为0
					0);
			if (mNewVideoDetail != null) {
				playlistCode = arg.getString("playlistCode");

				albumid = mNewVideoDetail.detail.aid;
				// A server flag of 4 becomes 0, for which setFormatList adds no label; any other
				// flag is kept as sent.
				if (mNewVideoDetail.detail.format_flag == 4) {
					mFormatFlag = 0;
				} else {
					mFormatFlag = mNewVideoDetail.detail.format_flag;
				}
				if (mNewVideoDetail.detail.completed == 0) {
					iscompleted = true;
				}
				// On devices where Youku.isHighEnd is false the flag is forced to 1, overriding
				// the server value, so only the TEXT_FLV label is offered.
				if (!Youku.isHighEnd) {
					mFormatFlag = 1;
				}

				// A non-empty album id makes onSelected request album series; otherwise it falls
				// back to the playlist code or to a one-video list.
				if (TextUtils.isEmpty(albumid)) {
					isShow = false;
				} else {
					isShow = true;
				}
			}
		}
	}

	/**
	 * Looks up every view from serisview, so it must run after inflation in onCreateView and
	 * before onActivityCreated attaches the listeners.
	 */
	protected void initView() {
		gridview = (GridView) serisview.findViewById(R.id.grida);
		listview = (AbsListView) serisview.findViewById(R.id.listb);
		mHorizontalListView = (DetailHorizontalListView) serisview
				.findViewById(R.id.month);
		mFormatlistbutton = (TextView) serisview.findViewById(R.id.btn_format);
		mFromatlsitView = serisview.findViewById(R.id.rlformat_click);
		mFormatCheckView = (ImageView) serisview.findViewById(R.id.format_check);
		rll_format = serisview.findViewById(R.id.rll_format);

		noresult = serisview.findViewById(R.id.noresult);
		noresult.setVisibility(View.GONE);
		noresult.findViewById(R.id.retry).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Retry asks again for the first page of the album series.
						excueGetRecomment(albumid, 1);
					}
				});

		rl_cache = serisview.findViewById(R.id.rl_cache);
		cache_text = (TextView) serisview.findViewById(R.id.cache_text);
		btn_cache_img = (ImageView) serisview.findViewById(R.id.cache_check);
		rl_lang = serisview.findViewById(R.id.rl_lang);
		lang_text = (TextView) serisview.findViewById(R.id.lang_text);
		btn_lang_img = (ImageView) serisview.findViewById(R.id.lang_check);

		year = (TextView) serisview.findViewById(R.id.year);
		horiTop = serisview.findViewById(R.id.horizontal_top);
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);

		// Must be created before setFormatList, which writes the format code into it through
		// setFormatBtnText.
		mCacheFields = new CacheFields();

		setFormatList();
		mIsFilterpop = false;
		mFromatlsitView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popUpFormatList(formatlist);
			}
		});
		rl_cache.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popUpCacheList(formatlist);
			}
		});
		rl_lang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popUpLangList(formatlist);
			}
		});
		// The storage row starts hidden, and the media-eject broadcast hides it again.
		rl_cache.setVisibility(View.GONE);
		Logger.d(TAG, "onActivityCreated");
		(new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				paths = getCachePath();
			}
		}).start();
	}

	private void inflaterData() {
		// The count adapter gets the handler and this fragment along with detailSeris; gridadapter
		// and listadapter must already exist because they are attached below.
		serisCountAdapter = new DetailSerisCountAdapter(getActivity(), handler,
				detailSeris, this);
		mHorizontalListView.setAdapter(serisCountAdapter, HoriHeight);
		mHorizontalListView.setrequestDisallowInterceptTouchEvent(true);

		mHorizontalListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping the page that is already selected does nothing; otherwise the
						// new page goes to the grid in number mode, or to the list in chinese
						// mode, where the list also scrolls to that page's start position from
						// getPostion.
						if (serisCountAdapter.getItem() != position) {
							serisCountAdapter.setItem(position);
							serisCountAdapter.notifyDataSetChanged();
							int page = serisCountAdapter.getItem();
							if (detailSeris.seriesmode
									.equalsIgnoreCase("number")) {
								gridadapter.setCurPage(page);
								gridadapter.notifyDataSetChanged();
							} else if (detailSeris.seriesmode
									.equalsIgnoreCase("chinese")) {
								listadapter.setCurPage(page);
								listadapter.notifyDataSetChanged();
								listview.setSelection(listadapter
										.getPostion(page));
							}
						}

					}
				});

		gridview.setAdapter(gridadapter);
		gridview.setOnItemClickListener(onitemclickListener);
		// listview is typed as AbsListView, so the adapter is set through whichever concrete type
		// the layout provides.
		if(listview instanceof GridView){
			((GridView)listview).setAdapter(listadapter);
		}else if(listview instanceof ListView)
			((ListView)listview).setAdapter(listadapter);
		 
		listview.setOnItemClickListener(onitemclickListener);
	}

	private boolean isAllNolimit(DetailSeris detailSeris) {
		return false;
	}

	// a limit of 4 or an odd limit blocks caching
	private boolean isNotLimitCache(int limit) {
		// Worked values: limit 0 or 2 gives true; limit 3 gives false as it is odd; limit 4 gives
		// false.
		return limit != 4 && (limit & 1) == 0;
	}

	private void popUpCacheList(ArrayList<String> mlangList) { // 缓存位置
		// Opens the storage pop-up, or if isformatPop says a pop-up is showing, dismisses this one
		// instead.
		if (!isformatPop) {
			ListView listview = (ListView) ((LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.default_search_poup_layout, null, false);
			listview.setAdapter(new DetailCachePathAdapter(getActivity(), paths));
			listview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The preference stores the absolute path looked up through pathmap, while the
					// text view and cachetextselect keep the display label.
					Youku.savePreference("cache_path", pathmap.get(paths[position]));
					cache_text.setText(paths[position]);
					cachetextselect = paths[position];
					mcachepathpoupwindow.dismiss();
				}
			});

			// Width follows rl_cache, and focusable true lets a touch outside close the window,
			// which runs the dismiss listener below.
			mcachepathpoupwindow = new PopupWindow(listview,
					rl_cache.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,
					true);

			mcachepathpoupwindow
					.setOutsideTouchable(true);
			Drawable drawable = getResources().getDrawable(
					R.drawable.bottom_popup);
			mcachepathpoupwindow
					.setBackgroundDrawable(drawable);
			btn_cache_img.setBackgroundResource(R.drawable.quality_update_on);

			mcachepathpoupwindow // 消除监听
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							btn_cache_img
									.setBackgroundResource(R.drawable.quality_update_off);
							isformatPop = false;
						}
					});
			mcachepathpoupwindow
					.showAsDropDown(rl_cache, 0, 2);
			// Set after showing; the dismiss listener clears it, so closing by outside touch also
			// resets the toggle.
			isformatPop = true;
		} else {
			mcachepathpoupwindow
					.dismiss();
			isformatPop = false;
		}

	}

	private void popUpLangList(ArrayList<String> mlangList) { // 语言
		synchronized (this) {
			if (!isformatPop) {
				ListView listview = (ListView) ((LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.default_search_poup_layout, null, false);
				listview.setAdapter(new DetailCacheLangAdapter(getActivity(),
						detailSeris.langlist));
				listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The code from lang goes into mCacheFields for startCache, while lanuage
						// is the name shown and stored in the static langtextselect.
						mCacheFields.language = detailSeris.langlist
								.get(position).lang;

						lang_text.setText(detailSeris.langlist.get(position).lanuage);
						langtextselect = detailSeris.langlist.get(position).lanuage;
						mlangpoupwindow.dismiss();
					}
				});

				mlangpoupwindow = new PopupWindow(listview,
						rl_lang.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,
						true);

				mlangpoupwindow
						.setOutsideTouchable(true);
				Drawable drawable = getResources().getDrawable(
						R.drawable.bottom_popup);
				mlangpoupwindow
						.setBackgroundDrawable(drawable);
				btn_lang_img
						.setBackgroundResource(R.drawable.quality_update_on);

				mlangpoupwindow
						// 消除监听
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							 public void onDismiss() {
								btn_lang_img
										.setBackgroundResource(R.drawable.quality_update_off);
								isformatPop = false;
							}
						});
				mlangpoupwindow
						.showAsDropDown(rl_lang, 0, 2);
				isformatPop = true;
			} else {
				mlangpoupwindow.dismiss();
				isformatPop = false;
			}
		}
	}

	private void popUpFormatList(ArrayList<String> mformatList) { // 格式
		if (!isformatPop) {
			ListView listview = (ListView) ((LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.default_search_poup_layout, null, false);

			listview.setAdapter(new DetailFormatAdapter(getActivity(),
					mformatList));
			listview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Updates the button and the format code through setFormatBtnText, then saves
					// the label under "Cache_Format" so setFormatList can restore it next time.
					setFormatBtnText(formatlist.get(position));
					saveFormat(formatlist.get(position));
					mformatpoupwindow.dismiss();
					formatselect = formatlist.get(position);
				}
			});

			mformatpoupwindow = new PopupWindow(listview, mFromatlsitView
					.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);

			mformatpoupwindow.setOutsideTouchable(true);
			Drawable drawable = getResources().getDrawable(
					R.drawable.bottom_popup);
			mformatpoupwindow.setBackgroundDrawable(drawable);
			mFormatCheckView.setBackgroundResource(R.drawable.quality_update_on);

			mformatpoupwindow
					// 消除监听
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							mFormatCheckView
									.setBackgroundResource(R.drawable.quality_update_off);
							isformatPop = false;
						}
					});
			mformatpoupwindow
					.showAsDropDown(mFromatlsitView, 0, 2);
			isformatPop = true;
		} else {
			mformatpoupwindow.dismiss();
			isformatPop = false;
		}
	}

	private void setFormatList() {
		// Builds formatlist from mFormatFlag and picks the first label to show. For example, flag
		// 7 with a saved TEXT_HHD offers three labels, shows TEXT_HHD and sets the format code to
		// "7".
		String preference = getFormat(); // 返回的是 上次选的format值
		if (!TextUtils.isEmpty(preference)) {
			if (mFormatFlag == 2) {
				formatlist.add(TEXT_HD);
				setFormatBtnText(TEXT_HD);
			} else if (mFormatFlag == 3) {// 表示标清，高清都支持
				formatlist.add(TEXT_FLV);
				formatlist.add(TEXT_HD);
				// With both labels offered, a saved TEXT_FLV is kept and any other saved value
				// falls back to TEXT_HD.
				if(preference.equals(TEXT_FLV))
					setFormatBtnText(TEXT_FLV);
				else
				setFormatBtnText(TEXT_HD); // 用preference的原故是，要取出上次选的值
			} else if (mFormatFlag == 4) {
				formatlist.add(TEXT_HHD);
				setFormatBtnText(TEXT_HHD);
			} else if (mFormatFlag == 1) {
				formatlist.add(TEXT_FLV);
				setFormatBtnText(TEXT_FLV);
			} else if (mFormatFlag == 7) {
				formatlist.add(TEXT_FLV);
				formatlist.add(TEXT_HD);
				formatlist.add(TEXT_HHD);
				// The saved label is shown as it is; if it matches none of the three constants,
				// setFormatBtnText leaves mCacheFields.format unchanged.
				setFormatBtnText(preference);
			}
		} else {
			if (mFormatFlag == 2) {
				formatlist.add(TEXT_HD);
				setFormatBtnText(TEXT_HD);
			} else if (mFormatFlag == 3) {
				formatlist.add(TEXT_FLV);
				formatlist.add(TEXT_HD);

				setFormatBtnText(TEXT_HD);
			} else if (mFormatFlag == 4) {
				formatlist.add(TEXT_HHD);
				setFormatBtnText(TEXT_HHD);
			} else if (mFormatFlag == 1) {
				formatlist.add(TEXT_FLV);
				setFormatBtnText(TEXT_FLV);
			} else if (mFormatFlag == 7) {
				formatlist.add(TEXT_FLV);
				formatlist.add(TEXT_HD);
				formatlist.add(TEXT_HHD);
				setFormatBtnText(TEXT_HD);
			}
			// The low-end check is made only when no format was saved; it hides the format row and
			// fixes the code at "1".
			if (!Youku.isHighEnd) {
				rll_format.setVisibility(View.GONE);
				mCacheFields.format = "1";
			}
		}

	}

	/**
	 * Maps the label to the code string that startCache parses with Integer.parseInt: TEXT_HHD
	 * gives "7", TEXT_HD gives "1", TEXT_FLV gives "5"; any other label leaves the previous code
	 * in place.
	 */
	private void setFormatBtnText(String format) {
		mFormatlistbutton.setText(format);
		formatselect = format;
		if (TEXT_HHD.equals(format)) {
			mCacheFields.format = "7";
		} else if (TEXT_HD.equals(format)) {
			mCacheFields.format = "1";
		} else if (TEXT_FLV.equals(format)) {
			mCacheFields.format = "5";
		}
	}

	private void saveFormat(String format) {
		Youku.savePreference("Cache_Format", format); // format高清或标清值
	}

	private String getFormat() {
		return Youku.getPreference("Cache_Format");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The count adapter exists only after data has loaded, so the month strip is redrawn for
		// the new configuration only once it is present.
		if (serisCountAdapter != null)
			serisCountAdapter.notifyDataSetChanged();
	}

	@Override
	public String getTitle() {
		return sTitle;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		serisview = inflater.inflate(R.layout.cache_fragment, container, false);
		Logger.d(TAG, "onCreateView");
		// Converts in place, so HoriHeight holds pixels after the first view creation.
		HoriHeight = Util.dip2px(HoriHeight);
		initView();
		initLoading(serisview);

		// 缓存 ：添加广播监听
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media mount and eject intents carry a file: URI, so without this data scheme the filter
		// would not match them.
		filter.addDataScheme("file");
		// Registered on the activity here and unregistered in onDestroy.
		getActivity().registerReceiver(broadCastReceiver, filter);
		// 缓存 ：添加广播结束
		return serisview;
	}

	private BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each storage event rebuilds the labels and maps; an eject also hides the storage
			// row.
			String action = intent.getAction();
			if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
				Logger.d("test3", "ACTION_MEDIA_MOUNTED !!!!!!!!!!!");
				paths = getCachePath();
			}
			if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
				Logger.d("test3", "ACTION_MEDIA_EJECT !!!!!!!!!!!");
				paths = getCachePath();
				rl_cache.setVisibility(View.GONE);
			}
			if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
				Logger.d("test3", "ACTION_MEDIA_UNMOUNTED !!!!!!!!!!!!");
				paths = getCachePath();
			}
		}

	};

	@Override
	public void onDestroy() {
		if (broadCastReceiver != null) {
			getActivity().unregisterReceiver(broadCastReceiver);
			// Nulled after unregistering so a second onDestroy cannot unregister it again.
			broadCastReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Labels each storage entry only when there are several. The entry equal to the primary
	 * external storage gets the phone label. With three or more entries the others get numbered SD
	 * labels; with exactly two the other gets the plain SD label. For example, with entries SD,
	 * primary, SD the labels are SD1, phone, SD2. It returns null if the fragment detaches during
	 * the loop.
	 */
	private String[] getCachePath() {
		Logger.d("test3", "getCachePath1 paths = ");
		String phonepath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		ArrayList<SDCardInfo> pathlist = SDCardManager
				.getExternalStorageDirectory();
		String paths[] = new String[pathlist.size()];
		
		
		String cachepath = null;
		int count = 1;
		int i;
		for (i = 0; i < paths.length; i++) {
			if (getActivity() == null)
				return null;
			cachepath = pathlist.get(i).path;

			if (paths.length > 1) {
				if (pathlist.get(i).path.equals(phonepath)) {
					paths[i] = "手机存储";
				} else {
					if (paths.length > 2) {
						paths[i] = "SD卡" + count + "存储";
						count++;
					} else {
						paths[i] = "SD卡存储";
					}

				}
			}

			// Both maps are filled in both directions, so a label can be turned back into a path
			// and the current download path into a label.
			pathmap.put(paths[i], cachepath);
			pathKmap.put(cachepath, paths[i]);
		}

		DownloadManager idownload = DownloadManager.getInstance();
		String path = idownload.getCurrentDownloadSDCardPath();
		// If DownloadManager's current path is not among the listed storages, the label becomes
		// null.
		cachetextselect = pathKmap.get(path);
		Logger.d("test3", "getCachePath paths = " + paths.length);
		
		return paths;
	}

	/**
	 * 更新选中状态
	 */
	public void updateUI() {
		// Number mode shows the grid with the default page from the count adapter, which depends
		// on iscompleted; chinese mode shows the list, takes the page from the list adapter and
		// scrolls to the current item; any other mode shows the list without the month strip.
		if ("number".equals(detailSeris.seriesmode)) { // 当等于numbe时
														// 日期要选中，隐藏listview，显示gridview，

			int getdefultPage = serisCountAdapter.getdefultItem(iscompleted);
			serisCountAdapter.setItem(getdefultPage);
			listview.setVisibility(View.GONE);
			gridview.setVisibility(View.VISIBLE);
			gridadapter.setCurItemCode(itemCode);
			gridadapter.setCurPage(getdefultPage);
			gridadapter.notifyDataSetChanged();

			// Reads the first year entry, so detailSeris must be non-empty; every caller checks
			// that first.
			if (detailSeris.datalist.get(0).monthList.size() <= 1) {
				mHorizontalListView.setVisibility(View.GONE);
				horiTop.setVisibility(View.GONE);
			} else {
				mHorizontalListView.setVisibility(View.VISIBLE);

				// The strip scrolls to the default page by way of the handler, and only when the
				// first year has more than one month.
				if (mHorizontalListView != null)
					mHorizontalListView.startSrcoolTo(handler, getdefultPage);
			}
		} else if ("chinese".equals(detailSeris.seriesmode)) {
			gridview.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			listadapter.setCurItemCode(itemCode);
			int getdefultPage = listadapter.getdefultPage();
			serisCountAdapter.setItem(getdefultPage);
			listadapter.setCurPage(getdefultPage);
			listview.setSelection(listadapter.getCurPossion());
			listadapter.notifyDataSetChanged();

			rll_format.setBackgroundDrawable(null);
			if (detailSeris.datalist.get(0).monthList.size() <= 1) {
				mHorizontalListView.setVisibility(View.GONE);
				horiTop.setVisibility(View.GONE);
			} else {
				mHorizontalListView.setVisibility(View.VISIBLE);
				if (mHorizontalListView != null)
					mHorizontalListView.startSrcoolTo(handler, getdefultPage);
			}
		} else {
			gridview.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			listadapter.notifyDataSetChanged();
			mHorizontalListView.setVisibility(View.GONE); // 剧集隐藏
			horiTop.setVisibility(View.GONE);
		}

		 serisCountAdapter.notifyDataSetChanged();

		 // When day_radio is set, the first year entry's tag is shown as the year.
		 if (detailSeris.day_radio) {
			year.setVisibility(View.VISIBLE);
			year.setText(detailSeris.datalist.get(0).tag);
		} else {
			year.setVisibility(View.GONE);
		}
	}

	private void setDown(String vid) {
		if (vid != null) {
			// Acts only when the host is exactly DetailActivity, since comparing class names
			// excludes subclasses, and only when the finished vid is the one the player is on.
			if (getActivity() != null && getActivity().getClass().getName()
					.equals(DetailActivity.class.getName())) {
				VideoUrlInfo videoinfo = getCurVideoInfo();
				if (videoinfo != null) {
					String itemCode = videoinfo.getVid();
					if (vid.equals(itemCode)) {
						DetailActivity dactivity = ((DetailActivity) getActivity());
						if (dactivity != null) {
							dactivity.setDown();
						}
					}

				}
			}
		}

	}

	@Override
	public void onGofullScreen() {
		// Each window exists only after its pop-up was opened once; dismissing runs its listener,
		// which resets isformatPop and the arrow icon.
		if (mcachepathpoupwindow != null) {
			mcachepathpoupwindow.dismiss();
		}
		if (mlangpoupwindow != null) {
			mlangpoupwindow.dismiss();
		}
		if (mformatpoupwindow != null) {
			mformatpoupwindow.dismiss();
		}

	}

	@Override
	public void onPause() {
		Logger.d("Youku", "DetailSerisCacheFragment onPause");
		super.onPause();
	}

	@Override
	public void onSelected() {
		Logger.d(TAG, "onSelected");
		Util.trackExtendCustomEvent("详情页缓存tab选中", DetailActivity.class.getName(),
				"详情缓存tab");
		// The one-video branch reads mNewVideoDetail.detail, so it needs initData to have stored a
		// detail.
		if(!isRefresh ){
			isRefresh = true;
			if (isShow) {
				excueGetRecomment(albumid, 1);
			} else if(!TextUtils.isEmpty(playlistCode)){
				excueGetPlaylist(playlistCode, 1);
			} else{
				// Wraps the current video as one year, one month and one episode, then posts
				// SUCESS so it takes the same path as fetched data.
				DetailSeris detailSeris = new DetailSeris();
				SeriesVideo seriesVideo = new SeriesVideo();
				seriesVideo.title = mNewVideoDetail.detail.title;
				seriesVideo.videoid = mNewVideoDetail.detail.iid;
				seriesVideo.limit = mNewVideoDetail.detail.limit;
				seriesVideo.nickname = mNewVideoDetail.detail.username;
				try {
					// Float.valueOf throws on a null or non-numeric duration; the exception is
					// ignored, and duration keeps its default.
					seriesVideo.duration = Float.valueOf(mNewVideoDetail.detail.duration);
				} catch (Exception e){
					
				}
				ArrayList<SeriesVideo> List = new ArrayList<SeriesVideo>();
				List.add(seriesVideo);
				YearData yeardata = detailSeris.new YearData();
				MonthData monthdata = detailSeris.new MonthData();
				
				monthdata.seriesList.addAll(List);
				yeardata.monthList.add(monthdata);
				detailSeris.datalist.add(yeardata);
				
				
				Message msg = new Message();
				msg.obj = detailSeris;
				msg.what = SUCESS;
				handler.sendMessage(msg);
			}
		}
		
	}
	
	public void excueGetRecomment(String albumid, int pageIndex) {// 请求剧集信息
		showLoading();
		int completed = 0;
		if (iscompleted) {
			completed = 1;
		}
		// The callback is registered before the request so the response is routed to
		// icacheseriesshareData; completed is 1 when iscompleted is set.
		DetailSeriesShareData.setCacheSerisInterface(icacheseriesshareData);
		DetailSeriesShareData.getSeriesData(albumid, completed, 1);
	}

	public void excueGetPlaylist(String albumcode, int pageIndex) {// 请求剧集信息
		showLoading();
		// Same routing as the album request, but for a playlist code.
		DetailPlaylistShareData.setCacheSerisInterface(icacheseriesshareData);
		DetailPlaylistShareData.getSeriesData(albumcode);
	}

	public OnItemClickListener onitemclickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Gets the tapped episode from the current page of the adapter for the mode, with
			// every mode other than number using the list adapter.
			int page = serisCountAdapter.getItem();
			SeriesVideo seriesVideo;
			if ("number".equalsIgnoreCase(detailSeris.seriesmode)) {
				seriesVideo = (SeriesVideo) gridadapter.getItemByPage(page,
						position);
			} else {
				seriesVideo = (SeriesVideo) listadapter.getItemByPage(page,
						position);
			}
			if (seriesVideo != null && isNotLimitCache(seriesVideo.limit)) {
				// The position goes in as vipStatus and the page as category; startCache uses
				// these two only to find the episode to mark downloaded.
				startCache(albumid, seriesVideo.videoid, position, 0, false,
						null, null, page);
			}
		}
	};



	// 缓存:取showid，videoid，position，pageIndex
	// showid 是传过来的
	// videoid 是取的
	// position 是传过来的 第几个数据
	// pageIndex 传过来的 第几页
	public void startCache(String albumid, String videoid, int vipStatus,
			int is_vip, boolean ishd, String iidcomposed_data,
			String quality_composed_data, int category) {
		// Picks one of four DownloadManager.startCache calls. The language is passed only when one
		// was chosen, and the format comes from mCacheFields.format or, when that is empty, from
		// getVideoDownloadFormat. Any exception, such as NumberFormatException or a null episode,
		// ends the method silently, and the episode is not marked.
		try {
			Youku.FromType type = Youku.FromType.Youku;
			// onitemclickListener always passes false, so its downloads use FromType.Youku.
			if (ishd) {
				type = Youku.FromType.Tudou;
			}

			if (mCacheFields.language != null
					&& !"".equals(mCacheFields.language)) {
				if (mCacheFields.format != null
						&& !"".equals(mCacheFields.format)) {
					DownloadManager.getInstance().startCache(videoid, albumid,
							mCacheFields.language, type,
							Integer.parseInt(mCacheFields.format),
							iidcomposed_data, quality_composed_data,
							new DownloadListener() {
								@Override
								public void onDownloadStateChanged(
										DownloadInfo downloadInfo) {
									Message msg = new Message();
									// Each listener posts the finished vid to handler as message
									// 0x0019, then calls setDown for it.
									msg.what = 0x0019;
									String vid = downloadInfo.getVid();
									msg.obj = vid;
									handler.sendMessage(msg);
									setDown(vid);
								}

								@Override
								public <K> void onDownloadProgress(K k,
										long loaded, long total) {
								}
							});
				} else {

					DownloadManager.getInstance().startCache(videoid, albumid,
							mCacheFields.language, type,
							DownloadManager.getInstance().getVideoDownloadFormat(),
							iidcomposed_data, quality_composed_data,
							new DownloadListener() {

								@Override
								public void onDownloadStateChanged(
										DownloadInfo downloadInfo) {
									Message msg = new Message();
									msg.what = 0x0019;
									String vid = downloadInfo
											.getVid();
									msg.obj = vid;
									handler.sendMessage(msg);
									setDown(vid);
								}

								@Override
								public <K> void onDownloadProgress(K k,
										long loaded, long total) {
								}
							});
				}
			} else {
				if (mCacheFields.format != null
						&& !"".equals(mCacheFields.format)) {

					DownloadManager.getInstance().startCache(videoid, albumid, null, type,
							Integer.parseInt(mCacheFields.format),
							iidcomposed_data, quality_composed_data,
							new DownloadListener() {

								@Override
								public void onDownloadStateChanged(
										DownloadInfo downloadInfo) {
									Message msg = new Message();
									msg.what = 0x0019;
									String vid = downloadInfo
											.getVid();
									msg.obj = vid;
									handler.sendMessage(msg);
									setDown(vid);
								}

								@Override
								public <K> void onDownloadProgress(K k,
										long loaded, long total) {
								}
							});

					Logger.v(TAG, "mCacheFields.format: " + mCacheFields.format);
				} else {

					DownloadManager.getInstance().startCache(videoid, albumid, null, type,
							DownloadManager.getInstance().getVideoDownloadFormat(), iidcomposed_data,
							quality_composed_data, new DownloadListener() {

								@Override
								public void onDownloadStateChanged(
										DownloadInfo downloadInfo) {
									Message msg = new Message();
									msg.what = 0x0019;
									String vid = downloadInfo
											.getVid();
									msg.obj = vid;
									handler.sendMessage(msg);
									setDown(vid); 
								}

								@Override
								public <K> void onDownloadProgress(K k,
										long loaded, long total) {
								}
							});

				}
			}

			// The marked episode is found again by page and position; with a null seriesmode the
			// list adapter is assumed.
			if (detailSeris.seriesmode != null) {
				if (detailSeris.seriesmode.equalsIgnoreCase("number")) {
					((SeriesVideo) (gridadapter.getItemByPage(category,
							vipStatus))).changeBgToDownloaded = true;
					gridadapter.notifyDataSetChanged();
				} else if (detailSeris.seriesmode.equalsIgnoreCase("chinese")) {
					((SeriesVideo) (listadapter.getItemByPage(category,
							vipStatus))).changeBgToDownloaded = true;
					listadapter.notifyDataSetChanged();
				}

			} else {
				((SeriesVideo) (listadapter.getItemByPage(category,
						vipStatus))).changeBgToDownloaded = true;
				listadapter.notifyDataSetChanged();
			}
			
		} catch (Exception e) {
		}
	}

	/**
	 * Turns the label saved under "resolution_save" into a format code: the TEXT_FLV text gives 5,
	 * the TEXT_HD text 1 and the TEXT_HHD text 7; an empty or unknown value gives 1.
	 */
	public static int getCacheLastFormat() {
		int format = 1;
		String path = Youku.getPreference("resolution_save");
		if (!TextUtils.isEmpty(path)) {
			if (path.equals("标清")) {
				format = 5;
			} else if (path.equals("高清")) {
				format = 1;
			}else if(path.equals("超清")) {
				format = 7;
			}
		}
		return format;
	}

	/**
	 * Choices gathered from the pop-ups and read by startCache: the format code string and the
	 * language code.
	 */
	private class CacheFields {
		public String format;
		public String category;
		public String language;

		public CacheFields() {

		}
	}

	/**
	 * Bound to the looper of the thread that built the fragment, so series results are applied to
	 * the views there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCESS:
				dismissLoading();
				noresult.setVisibility(View.GONE);
				DetailSeris seris = (DetailSeris) msg.obj;
				// addSerisVideo ignores null or empty results, so the check below sees whatever
				// detailSeris already holds.
				addSerisVideo(seris);

				// No episodes hides every control and shows the no-result text with the retry
				// button hidden, the same as the FAIL case.
				if (detailSeris.datalist.size() == 0) {
					rl_cache.setVisibility(View.GONE);
					noresult.setVisibility(View.VISIBLE);
					btn_cache_img.setVisibility(View.GONE);
					formatlist.clear();
					mFormatlistbutton.setVisibility(View.GONE);
					rl_lang.setVisibility(View.GONE);
					((TextView) noresult.findViewById(R.id.no_result_text))
							.setText("暂无缓存内容");
					noresult.findViewById(R.id.retry).setVisibility(View.GONE);
				} else {
					// New adapters are built over detailSeris on each success; inflaterData
					// attaches them and must run before updateUI, which uses them.
					gridadapter = new SeriesCacheGridAdapter(getActivity(),
							detailSeris);
					listadapter = new SeriesCacheListAdapter(getActivity(),
							detailSeris);
					inflaterData();
					updateUI();
					if (isAllNolimit(detailSeris)) {
						rll_format.setVisibility(View.GONE);
					}
					// The language row is shown only when the series lists languages.
					if (detailSeris.langlist.size() > 0) {
						rl_lang.setVisibility(View.VISIBLE);
					} else {
						rl_lang.setVisibility(View.GONE);
					}
				}
				break;
			case FAIL:
				dismissLoading();

				rl_cache.setVisibility(View.GONE);
				noresult.setVisibility(View.VISIBLE);
				btn_cache_img.setVisibility(View.GONE);
				formatlist.clear();
				mFormatlistbutton.setVisibility(View.GONE);
				rl_lang.setVisibility(View.GONE);
				((TextView) noresult.findViewById(R.id.no_result_text))
						.setText("暂无缓存内容");
				noresult.findViewById(R.id.retry).setVisibility(View.GONE);

				break;
			}
		}
	};

	private IseriesShareData icacheseriesshareData = new IseriesShareData() {

		@Override
		public void getSeriesData(DetailSeris seris) {
			// May be called on any thread; it only hands the result to handler, with null turned
			// into FAIL.
			Message msg = handler.obtainMessage();
			msg.obj = seris;
			msg.what = seris != null ? SUCESS : FAIL;

			handler.sendMessage(msg);

		}

		@Override
		public void getDifferentSeriesData(DetailSeris seris) {
		}

	};

}
