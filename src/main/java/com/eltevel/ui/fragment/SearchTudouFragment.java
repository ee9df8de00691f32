/*
 * Runs the search screen: a SearchHeadLayout edit box, a suggestion list over the child pages, and
 * switching among the hot page (0), the history page (1) and the result page (2) through
 * SearchManager's static goFragment methods. Typing sends the text to SuggestNetManager, whose
 * reply codes come back to the handler; the handler fills SearchSuggestAdapter and shows or hides
 * the list. A chosen suggestion or a submitted word then either opens a detail page or goes
 * through sManageFragment to the result page. curfragment records the page shown and drives back
 * handling in canBack. searchHisTab picks video (1) or boke (2) and is also the history type
 * written to SQLiteManagerTudou; onCreate marks the instance so that its first onResume opens the
 * hot page.
 */
package com.eltevel.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.eltevel.adapter.SearchSuggestAdapter;
import com.eltevel.android.TudouApi;
import com.eltevel.android.Youku;
import com.youku.data.SQLiteManagerTudou;
import com.youku.ui.YoukuFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DropWordResult;
import com.youku.vo.SearchSuggestWord;
import com.youku.vo.SokuKubox;
import com.youku.widget.SearchHeadLayout;
import com.youku.widget.YoukuLoading;
import com.syravel.apps.R;

import java.util.HashMap;

@SuppressLint({ "HandlerLeak", "NewApi", "ResourceAsColor" })
public class SearchTudouFragment extends YoukuFragment implements OnScrollListener {

    // Reply codes handed to SuggestNetManager in onTextChanged; the handler acts on them and
    // forwards successes to SearchManager.onResultHandler.
    public static final int GET_SEARCH_SUGGEST_WORDS_FAIL_NOT_NULL = 0xBE;// 190

    public static final int GET_SEARCH_SUGGEST_WORDS_SUCCESS = 0xBF;// 191
    public static final int GET_SEARCH_SUGGEST_WORDS_FAIL_NULL = 0xC1;// 193
    public static final int GET_INPUT_BOX_HOT_WORD_SUCCESS = 0xC2;// 194
    // Internal code: changeEditTextValue posts the new edit text with it, so the box is updated
    // from the handler's queue.
    private static final int CHANGE_EDITTEXT_TEXT = 0xC0;
    private static String tag = "SearchTudouActivity";
    public static final int SEARCH_VIDEO = 1;
    public static final int SEARCH_BOKE = 2;
    // Passed as they stand to SearchManager's goFragment methods; they are static, so all
    // instances share them, and onDestroy sets them to null.
    private static SearchTudouHotFragment hotFragment;
    private static SearchTudouHistoryFragment historyFragment;
    private static SearchResultFragment resultFragment;
    // Page shown: 0 hot, 1 history, 2 result. sManageFragment sets it to its goSign, onItemClick
    // sets 1, and canBack and the keyboard listener read it.
    public int curfragment = 0;
    public int lastFragment = 0;
    public int lastTab = 0;
    public String lastKeyWord = "";
    public String tempKeyWord = "";
    private SearchManager sManager;
    // Search tab, SEARCH_VIDEO or SEARCH_BOKE; it is also the history type and the "searchtab"
    // value given to the result page.
    public int searchHisTab = 1;
    // True from onCreate until the next onResume, so only the first resume after creation opens
    // the hot page.
    private boolean oncreated = false;
    private String hintText = "";
    public static long startTime;
    private SearchSuggestAdapter suggestAdapter;

    public static String MINITIAL_SEARCH_WORD = "mInitial.search_word";
    public SearchHeadLayout head;
    private ListView suggestListView;
    private RelativeLayout suggestListRelative;
    public static boolean loadHistory = true;
    public OnTabClick onTabClick;
    public OnTabSelect onTabSelect;

    public interface OnTabSelect {
        /**
         * 当视频、播客切换时回调
         * 
         * @param tab
         *            tab ==1为视频 tab ==2 为播客
         */
        public void onSelect(int tab);
    }

    public SearchTudouFragment() {
        sManager = SearchManager.getInstance(getActivity());
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case CHANGE_EDITTEXT_TEXT:
                head.setEditText((String) msg.obj);
                break;
            case GET_SEARCH_SUGGEST_WORDS_FAIL_NULL:
                break;
            case GET_SEARCH_SUGGEST_WORDS_SUCCESS:
                // A null result hides the list. With non-empty text and a non-empty result list,
                // the result is passed on and the list is rebuilt and shown; empty text leaves the
                // list as updateData left it.
                final DropWordResult result = (DropWordResult) msg.obj;
                suggestAdapter.updateData(result, head.getEditText());
                if (result == null) {
                    isShowSearchTab(true);
                } else if (!TextUtils.isEmpty(head.getEditText())) {
                    if (result != null && result.results != null && result.results.size() != 0) {
                        // A fresh Message is built because msg is still owned by the Looper during
                        // handleMessage and cannot be sent again.
                        Message msg_suggest = new Message();
                        msg_suggest.what = GET_SEARCH_SUGGEST_WORDS_SUCCESS;
                        msg_suggest.obj = result;
                        SearchManager.onResultHandler.sendMessage(msg_suggest);
                        suggestAdapter.updateData(result, head.getEditText());
                        // isShowSearchTab clears the list adapter, so it is attached again here
                        suggestListView.setAdapter(suggestAdapter);
                        suggestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                suggestItemClick(result, position, view);
                            }
                        });
                        suggestListRelative.setVisibility(View.VISIBLE);
                    } else {
                        isShowSearchTab(true);
                    }
                }

                break;
            case GET_SEARCH_SUGGEST_WORDS_FAIL_NOT_NULL:
                // A failed fetch clears the adapter's data and hides the list.
                suggestAdapter.updateData(null, null);
                isShowSearchTab(true);
                break;
            case GET_INPUT_BOX_HOT_WORD_SUCCESS:
                // Message.obtain(msg) copies what, obj and the other fields, since msg itself is
                // still in use by the Looper.
                SearchManager.onResultHandler.sendMessage(Message.obtain(msg));
                break;
            }
        }

    };

    public String keyType = "";

    // true hides the suggestion panel and false shows it; both detach the list's adapter, which
    // the success case reattaches.
    private void isShowSearchTab(boolean showTab) {
        suggestListView.setAdapter(null);
        Logger.d(tag, "isShowSearchTab : View.GONE");
        if (showTab) {
            suggestListRelative.setVisibility(View.GONE);
        } else {
            suggestListRelative.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // startTime is static and so shared by all instances; case 2 of sManageFragment resets it
        // for each result search.
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // Arguments must be set before onCreate. SearchTudouActivity puts "search_word" there; a
        // null value leaves the hint to the preference in initView.
        hintText = getArguments().getString("search_word");
        sManager.excueGetIcons();
        oncreated = true;
        // tempKeyWord starts as "", so a new instance begins on the hot page.
        if (TextUtils.isEmpty(tempKeyWord)) {
            curfragment = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.layout_search, null);
        initView(convertView);

        return convertView;
    }

    private void changeEditTextValue(int curFragment, String str, SearchTudouFragment searchTFragment) {
        Message msg = new Message();
        msg.obj = str;
        msg.what = CHANGE_EDITTEXT_TEXT;
        // curfragment changes at once, while the text changes only when the handler runs the
        // message, so callers see the new page index before the box shows the new word.
        searchTFragment.handler.sendMessage(msg);
        searchTFragment.curfragment = curFragment;
    }

    private void initView(View convertView) {
        final View root = convertView.findViewById(R.id.fragment_search);
        head = (SearchHeadLayout) convertView.findViewById(R.id.search_head_search);
        // The hint comes from the arguments first, else from the stored preference
        // MINITIAL_SEARCH_WORD, else "".
        if (!TextUtils.isEmpty(hintText)) {
            head.setEditHintText(hintText);
        } else {
            head.setEditHintText(Youku.getPreference(MINITIAL_SEARCH_WORD, ""));
        }
        head.setOnEditListener(onEditListener);
        suggestListView = (ListView) convertView.findViewById(R.id.label_list);
        suggestListView.setOnScrollListener(this);
        suggestAdapter = new SearchSuggestAdapter(getActivity(), null);
        suggestListView.setAdapter(suggestAdapter);
        suggestListRelative = (RelativeLayout) convertView.findViewById(R.id.layout_suggest);
        // Watches layout changes to tell whether the soft keyboard is up.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取View可见区域的bottom
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                // More than 300 px between the root's height and the visible frame's bottom counts
                // as the keyboard shown. A 1920 px root with the frame ending at 1100 leaves 820,
                // so onShow runs; a frame ending at 1800 leaves 120, so onHide runs.
                if (root.getRootView().getHeight() - rect.bottom > 300) {
                    SearchHeadLayout.onShow();
                    if (SearchHeadLayout.IMShow) {
                        curfragment = 0;
                    }
                } else {
                    SearchHeadLayout.onHide();
                    // When the keyboard closes on the history page with an empty box, the index
                    // falls back to the hot page and the suggestions are hidden.
                    if (!SearchHeadLayout.IMShow && curfragment == 1 && TextUtils.isEmpty(head.getEditText())) {
                        curfragment = 0;
                        isShowSearchTab(true);
                    }

                }
            }
        });

    }

    private void suggestItemClick(DropWordResult result, int position, View view) {
        if (!Util.hasInternet()) {
            Util.showTips(R.string.tips_noconnection);
        } else if (Util.isGoOn("toSearch", 500)) {
            // position indexes result.results, the list the adapter was given in the handler.
            SearchSuggestWord word = result.results.get(position);
            if (!TextUtils.isEmpty(word.name)) {
                SearchManager.aaid = SearchManager.getAaid();
                SearchManager.kref = "2";
                HashMap<String, String> refer = new HashMap<String, String>();
                refer.put("refercode", "search|hintVideosearch||key=" + word.name);
                SokuKubox kubox = new SokuKubox();
                kubox.aaid = SearchManager.aaid;
                kubox.k = word.name;
                kubox.ki = String.valueOf(position);
                kubox.ok = head.getEditText();
                // A word with an aid opens its detail page directly, logs pos "2", stores the word
                // as history type 1 and asks SearchManager to reload the hot and history words.
                // Without an aid it logs pos "1" and runs a result search on the current tab.
                if (!TextUtils.isEmpty(word.aid)) {
                    kubox.pos = String.valueOf(2);
                    Util.trackExtendSokuKuboxEvent("搜索页搜索建议直达点击",
                            SearchTudouFragment.class.getName(), "搜索页-建议直达词", refer, kubox, searchHisTab);
                    TudouApi.goDetailById(getActivity(), word.aid, Youku.Type.SHOWID, word.name);
                    addHistoryWord(word.name, 1);
                    SearchManager.getAgainHotHisWord(getChildFragmentManager());
                } else {
                    isShowSearchTab(true);
                    kubox.pos = String.valueOf(1);
                    Util.trackExtendSokuKuboxEvent("搜索页搜索建议点击",
                            SearchTudouFragment.class.getName(), "搜索页-建议词", refer, kubox, searchHisTab);
                    keyType = "提示词";
                    sManageFragment(2, word.name, this, searchHisTab, false);
                }
            }
        }
    }

    public SearchHeadLayout.OnEditListener onEditListener = new SearchHeadLayout.OnEditListener() {

        @Override
        public void onCancel() {
            // loadHistory is static, so it stays false after this instance is gone.
            loadHistory = false;
            if(getActivity()!=null){
                getActivity().finish();

            }
            Util.hideInputMethod(getActivity(), head.mContext);
        }

        @Override
        public void onItemClick(String string) {
            // Marks the history page, stores the word in SearchManager and runs a video query with
            // an empty key. The empty child transaction only adds a back-stack entry, raising the
            // child manager's entry count by one.
            curfragment = 1;
            tempKeyWord = string;
            keyType = "联想词";
            sManager.setcKey(string);
            sManager.pkey = "";
            sManager.query(SEARCH_VIDEO, "", SearchTudouFragment.this, -1, true);
            getChildFragmentManager().beginTransaction().addToBackStack(null).commit();
        }

        @SuppressLint("NewApi")
        @Override
        public void onBeginCall() {
            // lastTab 0 does nothing here; 1 queries the current edit text.
            if (lastTab == 0) {
                // 历史记录
            } else if (lastTab == 1) {
                // 点击热词
                sManager.query(SEARCH_VIDEO, head.getEditText(), SearchTudouFragment.this, -1, false, false);
                getChildFragmentManager().beginTransaction().addToBackStack(null).commit();
            }
        }

        @Override
        public void onTextChanged(String text, String hint) {
            // Empty text hides the list. Otherwise the three codes tell SuggestNetManager which
            // message to send back to the handler.
            if (TextUtils.isEmpty(text)) {
                isShowSearchTab(true);

            } else {
                SuggestNetManager.getInstance().getSearchSuggestWords(text, handler,
                        GET_SEARCH_SUGGEST_WORDS_FAIL_NOT_NULL,
                        GET_SEARCH_SUGGEST_WORDS_SUCCESS, GET_SEARCH_SUGGEST_WORDS_FAIL_NULL);
            }
        }
    };

    private void switchTab(int tab) {
        searchHisTab = tab;
        head.switchTab(tab);
    }

    public void addHistoryWord(String insertString, int type) {
        // Empty input is dropped before trimming; the word is stored with type as its history
        // type.
        if (insertString.length() == 0)
            return;
        SQLiteManagerTudou.addToSearchHistory(insertString.trim(), type);
    }

    @Override
    public void onDestroy() {
        // Drops the static page references and the handler when the fragment goes away.
        if (hotFragment != null) {
            hotFragment = null;
        }
        if (historyFragment != null) {
            historyFragment = null;
        }
        if (resultFragment != null) {
            resultFragment = null;
        }
        if (handler != null) {
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * 处理返回按钮
     * 
     * @param keyCode
     * @param event
     * @return true 表示已经处理 false 表示未处理
     */
    public boolean canBack(int keyCode, KeyEvent event) {
        // On the hot page, back finishes the activity yet returns false. The history and result
        // pages return to the hot page with an empty box and report the key as handled; other keys
        // and other page values return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (curfragment == 0) {
                if (getActivity() == null) {
                    return false;
                } else {
                    getActivity().finish();
                    return false;
                }
            }
            if (curfragment == 1 || curfragment == 2) {
                sManageFragment(0, "", this, -1, false);
                return true;
            }
        }
        return false;
    }

    public void sManageFragment(int goSign, final String key, SearchTudouFragment fragment, int tab, boolean isFromSug) {
        // isHot defaults to true and reaches the result page as "isnoqc".
        sManageFragment(goSign, key, fragment, tab, isFromSug, true);
    }

    public void sManageFragment(int goSign, final String key, SearchTudouFragment fragment, int tab, boolean isFromSug,
            boolean isHot) {
        Logger.d(tag, "key======" + key);
        // tab -1 keeps the current tab: with searchHisTab 2, tab -1 leaves 2 and tab 1 makes it 1.
        fragment.searchHisTab = tab == -1 ? fragment.searchHisTab : tab;

        // Every target first sets the box to key and curfragment to goSign, so returning to the
        // hot page with "" also clears the box.
        changeEditTextValue(goSign, key, fragment);
        try {
            switch (goSign) {
            case 0:
                Logger.d(tag, "target======0");
                SearchManager.goFragmentHot(goSign, hotFragment, fragment);
                break;
            case 1:
                Logger.d(tag, "target======1");
                SearchManager.goFragmentHistory(goSign, historyFragment, fragment);
                fragment.switchTab(tab);
                break;
            case 2:
                // Result search: resets startTime, shows the tab, writes the word to history under
                // the resolved tab and hands the key, the tab and isHot to SearchManager in a
                // Bundle.
                startTime = System.currentTimeMillis();

                fragment.switchTab(tab);

                fragment.addHistoryWord(key, fragment.searchHisTab);
                Logger.d(tag, "target======2");
                Bundle bundle = new Bundle();
                bundle.putString("key", key);
                bundle.putInt("searchtab", fragment.searchHisTab);
                bundle.putBoolean("isnoqc", isHot);
                SearchManager.goFragmentResult(goSign, resultFragment, bundle, fragment, isFromSug);
                break;
            }
        } catch (Exception e) {
            Logger.d(tag, "IllegalArgumentException: No view found for id for fragment " + goSign);
        }
    }

    private long currentWordTime = 0;

    @Override
    public void onResume() {
        super.onResume();
        if (oncreated) {
            oncreated = false;
            // First resume after onCreate: shows the hot page, with tempKeyWord as the box text
            // and the current tab.
            SearchTudouFragment.this.sManageFragment(0, tempKeyWord, this,
                    searchHisTab, false);
        }
    }

    // onTabClick 回调接口定义
    public static interface OnTabClick {
        /**
         * searchOnResultPage calls one of these per tab, so onTabClick must be set before it runs.
         */
        public void onVideoClcik(String keyword);

        public void onBokeClick(String keyword);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            // Only a finger-driven scroll closes the keyboard, and only when it is shown.
            if (head != null && SearchHeadLayout.IMShow) {
                head.hideSoftInput(getActivity());
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public void searchOnResultPage() {
        // Blank or whitespace-only text is refused. Otherwise the box is set, curfragment becomes
        // 2, the panel is hidden, the tab's event is tracked and onTabClick receives the word. A
        // searchHisTab other than 1 or 2 sends no callback but still writes history.
        if (TextUtils.isEmpty((head.getEditText().trim()))) {
            Util.showTips("搜索关键字不能为空");
        } else {
            changeEditTextValue(2, head.getEditText(), this);
            keyType = "关键词";
            isShowSearchTab(true);
            HashMap<String, String> refer = new HashMap<String, String>();
            if (searchHisTab == SearchTudouFragment.SEARCH_VIDEO) {
                refer.put("refercode", "search|keywordVideosearch||key=" + head.getEditText());
                Util.trackExtendCustomEvent("搜索页搜索按钮点击（搜视频）",
                        SearchResultFragment.class.getName(), "搜索页-搜索按钮（搜视频）", refer);
                onTabClick.onVideoClcik(head.getEditText());
            } else if (searchHisTab == SearchTudouFragment.SEARCH_BOKE) {
                refer.put("refercode", "search|keywordChannelsearch||key=" + head.getEditText());
                Util.trackExtendCustomEvent("搜索页搜索按钮点击（搜频道）",
                        SearchResultFragment.class.getName(), "搜索页-搜索按钮（搜频道）", refer);
                onTabClick.onBokeClick(head.getEditText());
            }
            addHistoryWord(head.getEditText(), searchHisTab);
        }
    }

    public void toSearch() {
        // Calls that Util.isGoOn refuses return before anything is read.
        if (!Util.isGoOn("toSearch", 500)) {
            return;
        }
        String currentWord = "";
        String currentHint = "";
        currentWord = head.getEditText();
        currentHint = head.getHintText();
        // An empty box falls back to the hint, so text "" with hint "abc" searches "abc". The
        // refercode below still uses the raw box text.
        currentWord = TextUtils.isEmpty(currentWord) ? currentHint : currentWord;
        if (TextUtils.isEmpty((currentWord.trim()))) {
            Util.showTips("搜索关键字不能为空");
            return;
        } else if (!Util.hasInternet()) {
            Util.showTips(R.string.tips_noconnection);
            return;
        }
        // The filter and sort flags on the result page are reset for each new search.
        SearchResultFragment.isfilter = false;
        SearchResultFragment.isSort = false;
        SearchManager.aaid = SearchManager.getAaid();
        // kref is "3" here, while suggestItemClick sets "2".
        SearchManager.kref = "3";
        HashMap<String, String> refer = new HashMap<String, String>();

        if (searchHisTab == SearchTudouFragment.SEARCH_VIDEO) {
            refer.put("refercode", "search|keywordVideosearch||key=" + head.getEditText());
            Util.trackExtendCustomEvent("搜索页搜索按钮点击（搜视频）",
                    SearchTudouFragment.class.getName(), "搜索页-搜索按钮（搜视频）", refer);
        } else if (searchHisTab == SearchTudouFragment.SEARCH_BOKE) {
            refer.put("refercode", "search|keywordChannelsearch||key=" + head.getEditText());
            Util.trackExtendCustomEvent("搜索页搜索按钮点击（搜频道）",
                    SearchTudouFragment.class.getName(), "搜索页-搜索按钮（搜频道）", refer);
        }

        isShowSearchTab(true);

        keyType = "关键词";
        sManageFragment(2, currentWord, SearchTudouFragment.this, searchHisTab, false);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the shared loading indicator when the fragment stops.
        YoukuLoading.remove();

    }
}
