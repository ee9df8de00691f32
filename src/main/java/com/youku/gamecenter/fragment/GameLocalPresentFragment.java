/*
 * Lists the gifts the user has claimed, read from a local content provider and ordered by highest
 * _id first, through a CursorAdapter. onAttach opens the cursor, hands it to the activity to
 * manage and builds the adapter; onResume attaches the adapter once the list view exists. Each row
 * shows the gift name, code, exchange date and icon, with a button that copies the code to the
 * clipboard, and a tap on a row opens the gift's detail page by id. Nothing is fetched from the
 * network, so loadDatas does nothing and isLoaded always reports true.
 */
package com.youku.gamecenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.gamecenter.R;
import com.youku.gamecenter.data.GiftInfo;
import com.youku.gamecenter.image.ImageLoaderHelper;
import com.youku.gamecenter.providers.GameCenterProviderForTudou;
import com.youku.gamecenter.util.AppClickActionUtils;
import com.youku.gamecenter.util.SystemUtils;

/**
 * 本地保存的已领取礼包列表
 */
public class GameLocalPresentFragment extends GameBaseFragment implements
        OnItemClickListener {

    /**
     * Built in onAttach, before initViews creates the list, which is why onResume attaches it.
     */
    private CursorAdapter mCursorAdapter;
    /**
     * Opened in onAttach and handed to the activity through startManagingCursor, which runs it
     * with the activity's lifecycle.
     */
    private Cursor mCursor;

    private ListView mListView;// 我的礼包listview

    /**
     * The rows come from the provider cursor, so there is nothing to load here.
     */
    @Override
    public void loadDatas() {

    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_game_local_gifts, container, false);
        View emptyView = view.findViewById(R.id.empty_view);
        mListView = (ListView) view.findViewById(R.id.list);
        // Header and footer are separate inflations of the same spacer layout, because a view can
        // have only one parent.
        View headerView = initHeader(LayoutInflater.from(mBaseActivity));
        mListView.addHeaderView(headerView);
        mListView.addFooterView(initHeader(LayoutInflater.from(mBaseActivity)));
        // Shown when the cursor has no gift rows.
        mListView.setEmptyView(emptyView);
        mListView.setDivider(null);
        mListView.setOnItemClickListener(this);
        return view;
    }

    private View initHeader(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_game_rank_header, null);
        return view;
    }

    @Override
    public void notifyFragmentFocused() {
        // Refreshes the rows whenever the fragment gains focus.
        if (mCursorAdapter != null) {
            mCursorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Queries all columns of every stored gift, with the highest _id first.
        mCursor = activity.getContentResolver()
                        .query(GameCenterProviderForTudou.CONTENT_URI, null, null, null, "_id DESC");

        // Registers the cursor for change notices on the provider URI, so writes there can reach
        // the adapter.
        mCursor.setNotificationUri(activity.getContentResolver(), GameCenterProviderForTudou.CONTENT_URI);
        activity.startManagingCursor(mCursor);
        mCursorAdapter = new MyGiftCursorAdapter(activity, mCursor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list exists only after initViews, so it is null if onResume comes first, and the
        // adapter is set only when it exists.
        if (mListView != null) {
            mListView.setAdapter(mCursorAdapter);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // bindView sets the tag; header and footer rows have no GiftInfo tag, so they return null
        // and a tap on them does nothing.
        GiftInfo gi = (GiftInfo) view.getTag();
        if (gi != null && !TextUtils.isEmpty(gi.gift_id)) {
            AppClickActionUtils.launchGamePresentDetailsActivity(mBaseActivity, gi.gift_id);
        }
    }

    /**
     * Binds each cursor row to a gift list item by column name.
     */
    public static class MyGiftCursorAdapter extends CursorAdapter {
        private LayoutInflater mInflate;

        public MyGiftCursorAdapter(Context context, Cursor c) {
            super(context, c);
            mInflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private String getData(Cursor cursor, String columnName) {
            return cursor.getString(cursor.getColumnIndex(columnName));
        }

        /**
         * Copies the cursor's current row into a new GiftInfo, one string column per field.
         */
        private GiftInfo getGiftInfoFromCusor(Cursor cursor) {
            GiftInfo info = new GiftInfo();
            info.gift_id = getData(cursor, "gift_id");
            info.gift_name = getData(cursor, "gift_name");
            info.gift_code = getData(cursor, "gift_code");
            info.package_name = getData(cursor, "package_name");
            info.game_name = getData(cursor, "game_name");
            info.icon_url = getData(cursor, "icon_url");
            info.using_time = getData(cursor, "using_time");
            info.state = getData(cursor, "state");
            return info;
        }

        @Override
        public void bindView(View view, final Context context, Cursor cursor) {
            // Row views are recycled, so each bind sets a new copy listener and replaces the tag
            // with this row's gift.
            final GiftInfo gift = getGiftInfoFromCusor(cursor);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView title = (TextView) view.findViewById(R.id.title);
            final TextView giftCodeView = (TextView) view.findViewById(R.id.gift_code);
            TextView using_time = (TextView) view.findViewById(R.id.using_time);
            View button = (View) view.findViewById(R.id.button);

            title.setText(gift.gift_name);
            giftCodeView.setText(gift.gift_code);
            using_time.setText(Html.fromHtml("兑换日期：" + gift.using_time));
            ImageLoaderHelper.getInstance().displayGameIcon(gift.icon_url, icon);
            button.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Copies the code the row is showing, which bindView set from gift_code.
                    SystemUtils.copyDataToClipboard(context, giftCodeView.getText().toString(),
                                                    context.getString(R.string.game_copy_to_clipboard_success));
                }
            });
            view.setTag(gift);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Only inflates the item layout; bindView fills it for each row.
            return mInflate.inflate(R.layout.listview_game_mygift_item, parent, false);
        }
    }

    @Override
    public boolean isLoaded() {
        // Always true, because the data is local and ready once onAttach has run.
        return true;
    }
}
