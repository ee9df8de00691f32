/*
 * Binds a mixed list of game home-page cards to recycled list rows. Each entry reports a type from
 * 0 to 6. The first time a row is built, getView inflates the layout and a matching holder for
 * that type; after that, setViewHolderDatas sends the entry to a binder for its type. Each holder
 * remembers the card tag it last showed. A rebind with the same tag refreshes only the
 * download-status parts, while a new tag redraws the whole row. Nested click listeners capture the
 * activity and the game or card data at bind time and pass taps on to AppClickActionUtils,
 * DownloadManager or a toast.
 */
package com.youku.gamecenter.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.gamecenter.GameBaseActivity;
import com.youku.gamecenter.R;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.GameInfoStatus;
import com.youku.gamecenter.data.HomePageBoxInfo;
import com.youku.gamecenter.data.HomePageBoxLocalInfo;
import com.youku.gamecenter.data.HomePageRecomInfo;
import com.youku.gamecenter.data.IGameHomeCardAble;
import com.youku.gamecenter.download.DownloadManager;
import com.youku.gamecenter.image.ImageLoaderHelper;
import com.youku.gamecenter.outer.InstallablePromptHelper;
import com.youku.gamecenter.providers.GameCenterProviderHelper;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.util.AppClickActionUtils;
import com.youku.gamecenter.util.CommonUtils;
import com.youku.gamecenter.widgets.GameDownloadProgressButton;

import java.util.ArrayList;
import java.util.List;

public class GameHomeBoxAdapter extends BaseAdapter {

    /**
     * Row types come from each card's getType(). ListView uses them as indexes into its recycle
     * pools, so every value must stay below ITEM_TYPE_MAX_COUNT, and adding a type means raising
     * that count as well.
     */
    public static final int ITEM_TYPE_CARD_TITLE = 0;
    public static final int ITEM_TYPE_CARD_POSTER = 1;
    public static final int ITEM_TYPE_BANNER = 2;
    public static final int ITEM_TYPE_RECOM = 3;
    public static final int ITEM_TYPE_MYGAME = 4;
    public static final int ITEM_TYPE_H5_ACTIVITIES = 6;
        public static final int ITEM_TYPE_H5_SUBJECT = 5;
    /**
     * Returned by getViewTypeCount; it is one more than the largest type value in use, 6.
     */
    public static final int ITEM_TYPE_MAX_COUNT = 7;

    private LayoutInflater mInflater;
    /**
     * Starts as an empty list so getCount returns 0 before setData is first called.
     */
    private List<IGameHomeCardAble> mList = new ArrayList<IGameHomeCardAble>();

    /**
     * Used as the Context for inflating views, reading theme colors and resources, and launching
     * screens from every click listener.
     */
    private GameBaseActivity mActivity;

    /**
     * Precondition: the activity must be a GameBaseActivity, or the cast throws ClassCastException
     * when the adapter is built.
     */
    public GameHomeBoxAdapter(FragmentActivity activity) {
        this.mActivity = (GameBaseActivity) activity;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public IGameHomeCardAble getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The card's own type decides both the layout and the recycle pool, so two entries with
        // the same type can swap row views safely.
        return mList.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        ViewHolder viewHolder = null;
        // A null convertView means a fresh row. ListView only hands back recycled views from the
        // pool of the same type, so the holder read from the tag always matches itemType.
        if (convertView == null) {
            convertView = createViewByType(parent, itemType);
            viewHolder = createViewHolderByType(convertView, itemType,
                    position);
            // Storing the holder in the tag avoids repeating the findViewById lookups each time
            // the row is reused.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Runs on every call, fresh or recycled. The binders then compare card tags to decide
        // between a full redraw and a status-only refresh.
        setViewHolderDatas(itemType, viewHolder, getItem(position));

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_MAX_COUNT;
    }

    /**
     * Keeps the caller's list reference, not a copy. Nothing here notifies the list view, so the
     * caller must call notifyDataSetChanged for the change to show. The list must not be null,
     * because getCount reads its size.
     */
    public void setData(List<IGameHomeCardAble> list) {
        mList = list;
    }

    private View createViewByType(ViewGroup parent, int type) {
        View view = null;
        int layoutId = 0;
        // Title and poster cards share one card layout and differ only in which parts the binder
        // shows. The two H5 types also share one layout.
        switch (type) {
        case ITEM_TYPE_CARD_TITLE:
            layoutId = R.layout.layout_game_home_item_card;
            break;
        case ITEM_TYPE_CARD_POSTER:
            layoutId = R.layout.layout_game_home_item_card;
            break;
        case ITEM_TYPE_BANNER:
            layoutId = R.layout.layout_game_home_item_banner;
            break;
        case ITEM_TYPE_RECOM:
            layoutId = R.layout.layout_game_home_item_recom;
            break;
        case ITEM_TYPE_MYGAME:
            layoutId = R.layout.layout_game_home_item_mygame;
            break;
                case ITEM_TYPE_H5_ACTIVITIES:
                case ITEM_TYPE_H5_SUBJECT:
                    layoutId = R.layout.layout_game_home_activities_item_card;
                    break;
        default:
            // A type outside 0 to 6 fails here, before any holder is built.
            throw new IllegalArgumentException(
                    "error type, createViewByType failed");
        }
        // Passing the parent with attach false gives the row the parent's layout params without
        // adding it. AdapterView does not support addView, so attaching would throw.
        view = mInflater.inflate(layoutId, parent, false);
        return view;
    }

    /**
     * Types not listed below cannot reach this method, because createViewByType has already thrown
     * for them.
     */
    private ViewHolder createViewHolderByType(View convertView, int type,
            int position) {
        ViewHolder viewHolder = null;
        if (type == ITEM_TYPE_MYGAME) {
            viewHolder = initMyGameViewHolder(convertView);
        } else if (type == ITEM_TYPE_RECOM) {
            viewHolder = initRecomViewHolder(convertView);
        } else if (type == ITEM_TYPE_BANNER) {
            viewHolder = initBannerViewHolder(convertView);
        } else if (type == ITEM_TYPE_CARD_TITLE || type == ITEM_TYPE_CARD_POSTER) {
            viewHolder = initCardViewHolder(convertView);
        } else if (type == ITEM_TYPE_H5_ACTIVITIES || type == ITEM_TYPE_H5_SUBJECT) {
                    viewHolder = initH5CardViewHolder(convertView);
        }
        return viewHolder;
    }

    /**
     * Picks the binder from the row type instead of instanceof checks. Each binder casts the
     * holder and the data to the concrete classes that match this type.
     */
    private void setViewHolderDatas(int type, ViewHolder viewHolder,
            IGameHomeCardAble data) {
        if (type == ITEM_TYPE_BANNER) {
            setItemBanner(viewHolder, data);
        } else if (type == ITEM_TYPE_MYGAME) {
            setItemMyGame(viewHolder, data);
        } else if (type == ITEM_TYPE_RECOM) {
            setItemRecomGame(viewHolder, data);
        } else if (type == ITEM_TYPE_CARD_TITLE) {
            setItemCardTitle(viewHolder, data);
        } else if (type == ITEM_TYPE_CARD_POSTER) {
            setItemCardPoster(viewHolder, data);
        } else if (type == ITEM_TYPE_H5_ACTIVITIES || type == ITEM_TYPE_H5_SUBJECT) {
            setH5CardDatas(viewHolder, data);
        }
    }

    /**
     * Banner rows have no card header, so the inherited card_top fields stay null and banner
     * binding never touches them.
     */
    private BannerViewHolder initBannerViewHolder(View view) {
        BannerViewHolder holder = new BannerViewHolder();
        holder.image = (ImageView) view
                .findViewById(R.id.game_card_banner_image);
        holder.marker = (TextView) view.findViewById(R.id.game_index_banner_marker);
        return holder;
    }

    /**
     * H5 cards also skip the shared header lookup; only the icon label, title, poster and
     * clickable root are kept.
     */
    private H5CardViewHolder initH5CardViewHolder(View view){
        H5CardViewHolder holder = new H5CardViewHolder();
        holder.icon_txt = (TextView) view.findViewById(R.id.game_activities_card_icon);
        holder.title = (TextView) view.findViewById(R.id.game_activities_card_title_txt);
        holder.poster = (ImageView) view.findViewById(R.id.game_activities_card_poster);
        holder.parentLayout = view.findViewById(R.id.game_activities_card_root);
        return holder;
    }

    /**
     * Base holder shared by every row type. It carries the header views and the tag of the card
     * the row last displayed.
     */
    static class ViewHolder {
        /**
         * The starting value makes the first bind of any row a full redraw, unless a card itself
         * reports the tag "empty".
         */
        public String card_tag = "empty";
        public View card_top_layout;
        public TextView card_title;
        public View card_more_layout;
    }

    static class BannerViewHolder extends ViewHolder {
        public ImageView image;
        public TextView marker;
    }

    static class H5CardViewHolder extends ViewHolder {
        public TextView icon_txt;
        public ImageView poster;
        public TextView title;
        public View parentLayout;
    }

    /**
     * Views for one game slot inside a card row: icon, name, type-and-size line, download button
     * and present badge.
     */
    static class GameViewItem {
        public View item_layout;
        public ImageView icon;
        public TextView title;
        public GameDownloadProgressButton action;
        public TextView type_size;
        public ImageView present;//赠送
    }

    /**
     * Holds two rows of three game slots. getItemByPosition maps list indexes 0 to 5 onto the
     * fields named row_column.
     */
    static class GameCardViewHolder extends ViewHolder {

        public ImageView poster;
        public View posterContainer;

        public View layout_1;
        public View split_line;
        public View layout_2;

        public GameViewItem game_item_1_1;
        public GameViewItem game_item_1_2;
        public GameViewItem game_item_1_3;

        public GameViewItem game_item_2_1;
        public GameViewItem game_item_2_2;
        public GameViewItem game_item_2_3;
    }

    /**
     * Holds up to two local games, each with an icon, name, prompt and action button, separated by
     * a divider line.
     */
    static class MyGameViewHolder extends ViewHolder {
        public View item_layout_1;
        public ImageView icon1;
        public TextView title1;
        public TextView desc1;
        public TextView action1;
        public View splite_line;
        public View item_layout_2;
        public ImageView icon2;
        public TextView title2;
        public TextView desc2;
        public TextView action2;
    }

    /**
     * Holds the single recommended game: the whole row, icon, name, install count, size,
     * recommendation text and action button.
     */
    static class EditRecomViewHolder extends ViewHolder {
        public View layout;
        public ImageView icon;
        public TextView title;
        public TextView install_count;
        public TextView size;
        public TextView desc;
        public TextView action;
    }

    /**
     * Fills the shared header fields (root, title and "more" area) for the card types that have a
     * header: my-game, recommend and game cards.
     */
    private void initCardTopViewHolder(View convertView, ViewHolder holder) {
        holder.card_top_layout = convertView.findViewById(R.id.card_top_root);
        holder.card_title = (TextView) convertView
                .findViewById(R.id.card_top_title);
        holder.card_more_layout = convertView.findViewById(R.id.card_top_more);
    }

    private MyGameViewHolder initMyGameViewHolder(View convertView) {
        MyGameViewHolder holder = new MyGameViewHolder();
        initCardTopViewHolder(convertView, holder);
        holder.item_layout_1 = convertView
                .findViewById(R.id.mygame_card_layout1);
        holder.icon1 = (ImageView) convertView.findViewById(R.id.mygame_card_icon1);
        holder.title1 = (TextView) convertView.findViewById(R.id.mygame_card_title1);
        holder.desc1 = (TextView) convertView.findViewById(R.id.mygame_card_desc1);
        holder.action1 = (TextView) convertView.findViewById(R.id.game_card_action1);
        holder.splite_line = convertView.findViewById(R.id.mygame_card_line);
        holder.item_layout_2 = convertView
                .findViewById(R.id.mygame_card_layout2);
        holder.icon2 = (ImageView) convertView.findViewById(R.id.mygame_card_icon2);
        holder.title2 = (TextView) convertView.findViewById(R.id.mygame_card_title2);
        holder.desc2 = (TextView) convertView.findViewById(R.id.mygame_card_desc2);
        holder.action2 = (TextView) convertView.findViewById(R.id.game_card_action2);
        return holder;
    }

    private EditRecomViewHolder initRecomViewHolder(View convertView) {
        EditRecomViewHolder holder = new EditRecomViewHolder();
        initCardTopViewHolder(convertView, holder);
        holder.layout = convertView.findViewById(R.id.recom_layout);
        holder.icon = (ImageView) convertView.findViewById(R.id.recomgame_icon);
        holder.title = (TextView) convertView.findViewById(R.id.recomgame_title);
        holder.install_count = (TextView) convertView.findViewById(R.id.recomgame_installed_count);
        holder.size = (TextView) convertView.findViewById(R.id.recomgame_gamesize);
        holder.desc = (TextView) convertView.findViewById(R.id.recomgame_desc);
        holder.action = (TextView) convertView.findViewById(R.id.recomgame_action);
        return holder;
    }

    private ViewHolder initCardViewHolder(View convertView) {
        GameCardViewHolder holder = new GameCardViewHolder();
        initCardTopViewHolder(convertView, holder);
        holder.poster = (ImageView) convertView
                .findViewById(R.id.game_card_poster);
        holder.posterContainer = convertView
                .findViewById(R.id.game_card_poster_container);
        holder.layout_1 = convertView.findViewById(R.id.game_card_layout_1);
        // Both rows reuse the same child ids. Searching only inside layout_1, then only inside
        // layout_2, gives each row its own three slots.
        initGameViewItem(holder, holder.layout_1, 1);
        holder.split_line = convertView.findViewById(R.id.game_card_split_line);
        holder.layout_2 = convertView.findViewById(R.id.game_card_layout_2);
        initGameViewItem(holder, holder.layout_2, 2);
        return holder;
    }

    /**
     * Builds three GameViewItem objects from ids scoped to the given row view, then stores them in
     * the row-1 or row-2 fields chosen by row.
     */
    private void initGameViewItem(GameCardViewHolder holder, View view, int row) {
        GameViewItem item1 = new GameViewItem();
        item1.item_layout = view.findViewById(R.id.game_card_item_1);
        item1.title = (TextView) view.findViewById(R.id.game_card_title1);
        item1.icon = (ImageView) view.findViewById(R.id.game_card_icon1);
        item1.present =(ImageView) view.findViewById(R.id.game_card_recom_type_present1);
        item1.type_size = (TextView) view.findViewById(R.id.game_card_desc1);
        item1.action = (GameDownloadProgressButton) view.findViewById(R.id.game_card_action1);
        GameViewItem item2 = new GameViewItem();
        item2.item_layout = view.findViewById(R.id.game_card_item_2);
        item2.title = (TextView) view.findViewById(R.id.game_card_title2);
        item2.icon = (ImageView) view.findViewById(R.id.game_card_icon2);
        item2.present =(ImageView) view.findViewById(R.id.game_card_recom_type_present2);
        item2.type_size = (TextView) view.findViewById(R.id.game_card_desc2);
        item2.action = (GameDownloadProgressButton) view.findViewById(R.id.game_card_action2);
        GameViewItem item3 = new GameViewItem();
        item3.item_layout = view.findViewById(R.id.game_card_item_3);
        item3.title = (TextView) view.findViewById(R.id.game_card_title3);
        item3.icon = (ImageView) view.findViewById(R.id.game_card_icon3);
        item3.present =(ImageView) view.findViewById(R.id.game_card_recom_type_present3);
        item3.type_size = (TextView) view.findViewById(R.id.game_card_desc3);
        item3.action = (GameDownloadProgressButton) view.findViewById(R.id.game_card_action3);

        // Any row value other than 1 or 2 leaves the holder's slot fields unchanged.
        if (row == 1) {
            holder.game_item_1_1 = item1;
            holder.game_item_1_2 = item2;
            holder.game_item_1_3 = item3;
        }

        if (row == 2) {
            holder.game_item_2_1 = item1;
            holder.game_item_2_2 = item2;
            holder.game_item_2_3 = item3;
        }
    }

    /**
     * Operation types 2 and 3 show a labelled, colored marker over the banner; every other type
     * hides it.
     */
    private void setImageMarker(TextView marker, int type) {
        switch (type) {
        case 2:
            marker.setText(R.string.game_homepage_entry_present);
            marker.setBackgroundResource(R.color.game_home_page_banner_gift_bg);
            marker.setVisibility(View.VISIBLE);
                    break;
                   case 3:
                   marker.setText(R.string.game_homepage_entry_activities);
                       marker.setBackgroundResource(R.color.game_h5_card_activities);
                       marker.setVisibility(View.VISIBLE);
                       break;
        default:
               // Hiding explicitly is needed because a recycled banner row may still show the
               // marker from the previous banner.
               marker.setVisibility(View.GONE);
                    break;
        }
    }

    /**
     * Draws a full recommend card when the row last showed a different card. Otherwise it only
     * restyles the action button through setItemRecomGamePartly.
     */
    private void setItemRecomGame(ViewHolder holder, IGameHomeCardAble data) {
        if (holder.card_tag.equals(data.getCardTag())) {
            setItemRecomGamePartly(holder, data);
        } else {
            holder.card_tag = data.getCardTag();
            EditRecomViewHolder vh = (EditRecomViewHolder) holder;
            HomePageRecomInfo item = (HomePageRecomInfo) data;
            // With a null list only the tag is updated. A later bind of the same card then goes
            // straight to the partial path.
            if (item.list != null) {
                vh.card_title.setText(item.getCardTitle());
                vh.card_more_layout.setVisibility(View.GONE);

                // Only the first game of the card is shown, and the "more" area is hidden for this
                // card type.
                GameInfo game = item.getFirstGameInfo();
                if (game != null) {
                    ImageLoaderHelper.getInstance().displayGameIcon(game.getLogo(), vh.icon);
                    vh.title.setText(game.appname);
                    vh.install_count.setText(game.total_downloads + "人安装");
                    vh.size.setText(game.size);
                    vh.desc.setText(item.getRec_word());
                    // One detail listener is shared by the row, icon, name, count, size and
                    // description, so a tap on any of them opens the same game.
                    GameDetailClickListener l = new GameDetailClickListener(mActivity, game, "21");
                    vh.layout.setOnClickListener(l);
                    vh.icon.setOnClickListener(l);
                    vh.title.setOnClickListener(l);
                    vh.install_count.setOnClickListener(l);
                    vh.size.setOnClickListener(l);
                    vh.desc.setOnClickListener(l);
                            // Button text color, label and background all come from the game's
                            // current status, so they follow download and install progress.
                            vh.action
                                    .setTextColor(CommonUtils
                                            .getColorByTheme(
                                                    mActivity,
                                                    game.status.homeFragmnetButtonTextColorId));
                            vh.action.setText(game.status.detailPageTitleId);
                    vh.action.setBackgroundResource(game.status.actionButtonBg);
                    vh.action.setOnClickListener(new GameActionClickListener(mActivity,game, "21", vh.icon));
                }
            }
        }
    }

    /**
     * Status-only refresh. It leaves texts, icon and listeners as the full bind set them and
     * updates only the action button's color, label and background.
     */
    private void setItemRecomGamePartly(ViewHolder holder, IGameHomeCardAble data) {
        EditRecomViewHolder vh = (EditRecomViewHolder) holder;
        HomePageRecomInfo item = (HomePageRecomInfo) data;
        if (item.list != null) {
            GameInfo game = item.getFirstGameInfo();
            if (game != null) {
                    vh.action
                            .setTextColor(CommonUtils
                                    .getColorByTheme(
                                            mActivity,
                                            game.status.homeFragmnetButtonTextColorId));
                    vh.action.setText(game.status.detailPageTitleId);
                vh.action.setBackgroundResource(game.status.actionButtonBg);
            }
        }
    }

    /**
     * Builds the description line from status. A finished download takes its text from
     * InstallablePromptHelper, an installed game gets a fixed message, and any other status gives
     * an empty string.
     */
    private String getMyGamePrompt(GameInfo game) {
        String proString = "";
        if (game.status == GameInfoStatus.STATUS_DOWNLOAD_DONE) {
            proString = InstallablePromptHelper.getInstance(mActivity)
                    .getPromptDatas(game.id, game.packagename);
        } else if (game.status == GameInfoStatus.STATUS_INSTALLED) {
            proString = "可以开始玩游戏了";
        }
        return proString;
    }

    /**
     * Full bind of the local-games card. The header counts all games, while only the first two are
     * drawn, each with its own detail and action listeners.
     */
    private void setItemMyGame(ViewHolder holder, IGameHomeCardAble data) {
        if (holder.card_tag.equals(data.getCardTag())) {
            setItemMyGamePartly(holder, data);
        } else {
            holder.card_tag = data.getCardTag();
            MyGameViewHolder vh = (MyGameViewHolder) holder;
            HomePageBoxLocalInfo item = (HomePageBoxLocalInfo) data;
            if (item.list != null) {
                // The title is the list size followed by a fixed suffix, for example 5 games gives
                // "5" plus that text.
                String title = item.list.size() + "款游戏待安装";
                vh.card_title.setText(title);

                // The "more" area and the title both open the game manager, but only when
                // hasMore() reports extra games.
                boolean isMore = item.hasMore();
                vh.card_more_layout.setVisibility(getVisibility(isMore));
                if (isMore) {
                    MyGameMoreClickListener l = new MyGameMoreClickListener(
                            mActivity);
                    vh.card_more_layout.setOnClickListener(l);
                    vh.card_title.setOnClickListener(l);
                }

                // Example: a list of one game shows item 1 and hides the divider and item 2; a
                // list of zero games hides both items.
                boolean hasFirstGame = item.list.size() > 0;
                vh.item_layout_1.setVisibility(getVisibility(hasFirstGame));
                if (hasFirstGame) {
                    GameInfo game = item.list.get(0);
                    ImageLoaderHelper.getInstance().displayGameIcon(game.getLogo(), vh.icon1);
                    vh.title1.setText(game.appname);
                    String prompt1 = getMyGamePrompt(game);
                    vh.desc1.setText(prompt1);

                    GameDetailClickListener l = new GameDetailClickListener(
                            mActivity, game, "34");
                    vh.item_layout_1.setOnClickListener(l);
                    vh.title1.setOnClickListener(l);
                    vh.desc1.setOnClickListener(l);
                    vh.icon1.setOnClickListener(l);
                    vh.action1.setTextColor(CommonUtils.getColorByTheme(
                            mActivity, game.status.homeFragmnetButtonTextColorId));
                    vh.action1.setText(game.status.homePageTitleId);
                    vh.action1.setBackgroundResource(game.status.actionButtonBg);
                    vh.action1
                            .setOnClickListener(new GameActionClickListener(
                                    mActivity,
                                    game, "7", vh.icon1));
                }
                boolean hasSecondGame = item.list.size() > 1;
                vh.splite_line.setVisibility(getVisibility(hasSecondGame));
                vh.item_layout_2.setVisibility(getVisibility(hasSecondGame));
                if (hasSecondGame) {
                    GameInfo game = item.list.get(1);
                    ImageLoaderHelper.getInstance().displayGameIcon(game.getLogo(), vh.icon2);
                    vh.title2.setText(game.appname);
                    String prompt2 = getMyGamePrompt(game);
                    vh.desc2.setText(prompt2);

                    GameDetailClickListener l = new GameDetailClickListener(
                            mActivity, game, "7");
                    vh.item_layout_2.setOnClickListener(l);
                    vh.title2.setOnClickListener(l);
                    vh.desc2.setOnClickListener(l);
                    vh.icon2.setOnClickListener(l);
                    vh.action2.setText(game.status.homePageTitleId);
                            vh.action2
                                    .setTextColor(CommonUtils
                                            .getColorByTheme(
                                                    mActivity,
                                                    game.status.homeFragmnetButtonTextColorId));
                    vh.action2.setBackgroundResource(game.status.actionButtonBg);
                    vh.action2
                            .setOnClickListener(new GameActionClickListener(
                                    mActivity,
                                    game, "7", vh.icon1));
                }
            }
        }

    }

    /**
     * Refreshes the count title, the visibility of both items, and each shown game's button and
     * prompt, since these change as downloads finish. Icons, names and listeners keep their values
     * from the full bind.
     */
    private void setItemMyGamePartly(ViewHolder holder, IGameHomeCardAble data) {
        MyGameViewHolder vh = (MyGameViewHolder) holder;
        HomePageBoxLocalInfo item = (HomePageBoxLocalInfo) data;
        if (item.list != null) {
            String title = item.list.size() + "款游戏待安装";
            vh.card_title.setText(title);
            holder.card_tag = data.getCardTag();

            boolean hasFirstGame = item.list.size() > 0;
            vh.item_layout_1.setVisibility(getVisibility(hasFirstGame));
            if (hasFirstGame) {
                GameInfo game = item.list.get(0);
                    vh.action1
                            .setTextColor(CommonUtils.getColorByTheme(
                                    mActivity, game.status.homeFragmnetButtonTextColorId));
                vh.action1.setText(game.status.homePageTitleId);
                vh.action1.setBackgroundResource(game.status.actionButtonBg);
                String prompt1 = getMyGamePrompt(game);
                vh.desc1.setText(prompt1);
            }
            boolean hasSecondGame = item.list.size() > 1;
            vh.splite_line.setVisibility(getVisibility(hasSecondGame));
            vh.item_layout_2.setVisibility(getVisibility(hasSecondGame));
            if (hasSecondGame) {
                GameInfo game = item.list.get(1);
                    vh.action2
                            .setTextColor(CommonUtils.getColorByTheme(
                                    mActivity, game.status.homeFragmnetButtonTextColorId));
                vh.action2.setText(game.status.homePageTitleId);
                vh.action2.setBackgroundResource(game.status.actionButtonBg);
                String prompt2 = getMyGamePrompt(game);
                vh.desc2.setText(prompt2);
            }
        }
    }

    /**
     * H5 cards have nothing status-driven, so a matching tag skips binding entirely. A new tag
     * sets the title, poster, click target and type label.
     */
    private void setH5CardDatas(final ViewHolder viewHolder, final IGameHomeCardAble data){

        if(!viewHolder.card_tag.equals(data.getCardTag())) {
            viewHolder.card_tag = data.getCardTag();
            H5CardViewHolder h5Holder = (H5CardViewHolder)viewHolder;
            HomePageBoxInfo homePageBoxInfo = (HomePageBoxInfo) data;
            h5Holder.title.setText(homePageBoxInfo.name);
            ImageLoaderHelper.getInstance().displayImage(homePageBoxInfo.card_image,h5Holder.poster);
            String source;
            // The subject type and the activities type pass different source codes to the web
            // screen opened on tap.
            if(data.getType() == ITEM_TYPE_H5_SUBJECT) {
                source = "49";
            } else {
                source = "39";
            }
            h5Holder.parentLayout.setOnClickListener(new GameH5CardClickListener(mActivity,
                    source,homePageBoxInfo.h5_url));

            if(data.getType() == ITEM_TYPE_H5_SUBJECT){
                h5Holder.icon_txt.setText(R.string.game_homepage_entry_subject);
                h5Holder.icon_txt.setBackgroundColor(mActivity.getResources().getColor(R.color.game_h5_card_subject));
            }else{
                h5Holder.icon_txt.setText(R.string.game_homepage_entry_activities);
                h5Holder.icon_txt.setBackgroundColor(mActivity.getResources().getColor(R.color.game_h5_card_activities));
            }
        }
    }

    /**
     * A banner with an unchanged tag needs no work. A new tag redraws the marker and image and
     * rebinds the click listener.
     */
    private void setItemBanner(ViewHolder viewHolder, final IGameHomeCardAble data) {
        if (viewHolder.card_tag.equals(data.getCardTag())) {
        } else {
            // The tag is recorded before the empty-list and missing-game checks, so those early
            // returns still count the card as shown.
            viewHolder.card_tag = data.getCardTag();
            BannerViewHolder holder = (BannerViewHolder) viewHolder;
            HomePageBoxInfo item = (HomePageBoxInfo) data;
            if (item.list == null || item.list.size() == 0) {
                return;
            }
            GameInfo firstGameInfo = item.getFirstGameInfo();
            if (firstGameInfo == null) {
                return;
            }
            // operation_type drives both the marker here and the action chosen by
            // GameBannerClickListener on tap.
            setImageMarker(holder.marker, item.operation_type);
            ImageLoaderHelper.getInstance().displayImage(item.card_image,holder.image);
            holder.image.setOnClickListener(new GameBannerClickListener(mActivity, item));
        }
    }
    /**
     * Full bind of a game card with a text header. A repeated tag goes to setItemCardTitlePartly,
     * which only refreshes the download buttons.
     */
    private void setItemCardTitle(ViewHolder viewHolder, final IGameHomeCardAble data) {
        if (viewHolder.card_tag.equals(data.getCardTag())) {
            setItemCardTitlePartly(viewHolder,data);
            return;
        }else{
            viewHolder.card_tag = data.getCardTag();
        }
        GameCardViewHolder vh = (GameCardViewHolder) viewHolder;
        HomePageBoxInfo item = (HomePageBoxInfo) data;
        if (item.list == null || item.list.size() == 0) {
            return;
        }
        boolean hasMore = item.hasMore();

        // The same layout serves poster cards, so the poster views are hidden and the header shown
        // here, and the reverse is done in setItemCardPoster.
        vh.poster.setVisibility(View.GONE);
        vh.posterContainer.setVisibility(View.GONE);
        vh.card_top_layout.setVisibility(View.VISIBLE);

        vh.card_more_layout.setVisibility(getVisibility(hasMore));
        vh.card_title.setText(item.getCardTitle());
        // The "more" link and the title open the rank screen for this card's id and name. A null
        // poster URL is passed because this card has no poster.
        if (hasMore) {
            GameCardMoreClickListener l = new GameCardMoreClickListener(
                    mActivity, null, item.id, item.name);
            vh.card_more_layout.setOnClickListener(l);
            vh.card_title.setOnClickListener(l);
        }
        // Each game is read from getAllItems() at the same index as the shown list, so
        // getAllItems() must hold at least as many entries as getShowItems().
        List<GameInfo> showList;
        showList = item.getShowItems();
        // The second row is shown or hidden from isShowRow2(); slots beyond index 5 have no view
        // and are skipped.
        vh.layout_2.setVisibility(getVisibility(item.isShowRow2()));
        for (int i = 0; i < showList.size(); i++) {
            GameViewItem showItem = getItemByPosition(i, vh);
            if (showItem != null) {
                setCardGameItem((GameInfo) item.getAllItems().get(i), showItem);
            }
        }
    }

    /**
     * Status-only refresh of the shown games' download buttons, using the same index mapping as
     * the full bind.
     */
    private void setItemCardTitlePartly(ViewHolder viewHolder, final IGameHomeCardAble data){
        GameCardViewHolder vh = (GameCardViewHolder) viewHolder;
        HomePageBoxInfo item = (HomePageBoxInfo) data;
        if (item.list == null || item.list.size() == 0) {
            return;
        }
        List<GameInfo> showList;
        showList = item.getShowItems();
        for (int i = 0; i < showList.size(); i++) {
            GameViewItem showItem = getItemByPosition(i, vh);
            if (showItem != null) {
                setCardGameItemPartly((GameInfo) item.getAllItems().get(i),showItem);
            }
        }
    }

    /**
     * Full bind of a game card topped by a poster image instead of a text header. A repeated tag
     * only refreshes the download buttons.
     */
    private void setItemCardPoster(ViewHolder viewHolder,
            final IGameHomeCardAble data) {
        if (viewHolder.card_tag.equals(data.getCardTag())) {
            setItemCardPosterPartly(viewHolder,data);
            return;
        } else {
            viewHolder.card_tag = data.getCardTag();
        }
        GameCardViewHolder vh = (GameCardViewHolder) viewHolder;
        HomePageBoxInfo item = (HomePageBoxInfo) data;
        if (item.list == null || item.list.size() == 0) {
            return;
        }
        vh.poster.setVisibility(View.VISIBLE);
        vh.posterContainer.setVisibility(View.VISIBLE);
        vh.card_top_layout.setVisibility(View.GONE);

        // Tapping the poster opens the rank screen and passes the poster image URL along with the
        // card id and name.
        GameCardMoreClickListener l = new GameCardMoreClickListener(mActivity,item.card_image,item.id,
                item.name);
        vh.poster.setOnClickListener(l);

        ImageLoaderHelper.getInstance().displayImage(item.card_image,vh.poster);

        List<GameInfo> showList;
        showList = item.getShowItems();
        vh.layout_2.setVisibility(getVisibility(item.isShowRow2()));
        for (int i = 0; i < showList.size(); i++) {
            GameViewItem showItem = getItemByPosition(i, vh);
            if (showItem != null) {
                setCardGameItem((GameInfo) item.getAllItems().get(i), showItem);
            }
        }
    }

    /**
     * Status-only refresh for poster cards; it mirrors setItemCardTitlePartly.
     */
    private void setItemCardPosterPartly(ViewHolder viewHolder,
                                         final IGameHomeCardAble data){
        GameCardViewHolder vh = (GameCardViewHolder) viewHolder;
        HomePageBoxInfo item = (HomePageBoxInfo) data;
        if (item.list == null || item.list.size() == 0) {
            return;
        }
        List<GameInfo> showList;
        showList = item.getShowItems();
        for (int i = 0; i < showList.size(); i++) {
            GameViewItem showItem = getItemByPosition(i, vh);
            if (showItem != null) {
                setCardGameItemPartly((GameInfo) item.getAllItems().get(i),showItem);
            }
        }

    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden parts take no space and the card shrinks around
     * them.
     */
    public int getVisibility(boolean b) {
        if (b) {
            return View.VISIBLE;
        } else {
            return View.GONE;
        }
    }

    // Returns whether the given text parses as an Integer.
    public boolean isInteger(String value) {
        try {
            Integer.valueOf(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Maps a flat index onto the two-row grid: 0 to 2 fill row 1, 3 to 5 fill row 2, so index 4 is
     * row 2, column 2. Any other index gives null.
     */
    private GameViewItem getItemByPosition(int index,
            GameCardViewHolder viewHolder) {
        GameViewItem item = null;
        if (index == 0) {
            item = viewHolder.game_item_1_1;
        } else if (index == 1) {
            item = viewHolder.game_item_1_2;
        } else if (index == 2) {
            item = viewHolder.game_item_1_3;
        } else if (index == 3) {
            item = viewHolder.game_item_2_1;
        } else if (index == 4) {
            item = viewHolder.game_item_2_2;
        } else if (index == 5) {
            item = viewHolder.game_item_2_3;
        }
        return item;
    }

    /**
     * Updates only the progress button from the game's status resources and its current
     * download_progress; icon, texts and listeners stay as they were.
     */
    public void setCardGameItemPartly(GameInfo game, GameViewItem viewItem){
        viewItem.action.setDownloadBtnStatus(
                CommonUtils.getColorByResourse(
                        mActivity,
                        game.status.downloadBtnTitleColorId),
                game.status.homePageTitleId,
                game.status.downloadBtnProgressVisible,
                game.status.downloadBtnBgColorId,
                game.status.downloadBtnProgressColorId,
                game.download_progress);

    }

    /**
     * Full bind of one game slot: icon, name, type and size, progress button, present badge, and
     * separate listeners for details and for the button.
     */
    public void setCardGameItem(GameInfo game, GameViewItem viewItem) {

        ImageLoaderHelper.getInstance().displayGameIcon(game.getLogo(), viewItem.icon);
        viewItem.title.setText(game.appname);
        // The type and size are joined with one space, for example "RPG" and "20M" give "RPG 20M".
        viewItem.type_size.setText(game.short_type + " " + game.size);
            viewItem.action.setDownloadBtnStatus(
                    CommonUtils.getColorByResourse(
                            mActivity,
                            game.status.downloadBtnTitleColorId),
                    game.status.homePageTitleId,
                    game.status.downloadBtnProgressVisible,
                    game.status.downloadBtnBgColorId,
                    game.status.downloadBtnProgressColorId,
                    game.download_progress);

        // Icon, name and description open the details screen, while the button gets its own
        // listener that starts the download action.
        GameDetailClickListener l = new GameDetailClickListener(mActivity,
                game, "34");
        viewItem.icon.setOnClickListener(l);
        viewItem.title.setOnClickListener(l);
        viewItem.type_size.setOnClickListener(l);

        boolean isPresent  = false;
        // recommend type "7" marks a game with a present
        if(game.recommend_type.equals("7")){
            isPresent = true;
        }
        // recommend_type must not be null, because equals is called on it; the badge is hidden for
        // every other value.
        viewItem.present.setVisibility(
                isPresent?View.VISIBLE:View.GONE);
        viewItem.action.setOnClickListener(new GameActionClickListener(
                mActivity,
                game, "34", viewItem.icon));
    }

    /**
     * Opens the rank screen for a card. It carries the card id, the title and an optional poster
     * URL, which is null for header cards.
     */
    static class GameCardMoreClickListener implements View.OnClickListener {

        private Context mContext;
        private String mPostUrl;
        private String mBoxId;
        private String mCardTitle;

        public GameCardMoreClickListener(Context context, String postUrl,String boxId,String cardTitle) {
            mContext = context;
            this.mPostUrl = postUrl;
            this.mBoxId = boxId;
            this.mCardTitle = cardTitle;
        }

        @Override
        public void onClick(View v) {
            // A fixed source code goes along with the card data, whichever card the listener came
            // from.
            AppClickActionUtils.launchGameRankActivity(mContext, "38", mBoxId, mPostUrl, mCardTitle);
        }

    }

    /**
     * Opens a web page for an H5 card, passing the source code chosen when the card was bound.
     */
    static class GameH5CardClickListener implements View.OnClickListener {

        private Context mContext;
        private String mUrl;
        private String mSource;

        public GameH5CardClickListener(Context context, String source, String url) {
            mContext = context;
            this.mSource = source;
            this.mUrl = url;
        }

        @Override
        public void onClick(View v) {
            AppClickActionUtils.launchWebActivity(mContext, mUrl, mSource);
        }

    }

    /**
     * Opens the details screen for the game captured at bind time, tagged with the source code
     * given by the binder.
     */
    static class GameDetailClickListener implements View.OnClickListener {

        private Context mContext;
        private GameInfo mGame = null;
        private String mSource;

        public GameDetailClickListener(Context context, GameInfo game,
                String source) {
            mGame = game;
            mContext = context;
            mSource = source;
        }

        @Override
        public void onClick(View v) {
            AppClickActionUtils.launchGameDetailsActivity(mContext, mGame.id, mSource);
        }

    }

    /**
     * Runs the download action for the captured game and passes the slot's icon view to
     * handleDownloadAction.
     */
    static class GameActionClickListener implements View.OnClickListener {

        private Context mContext;
        private GameInfo mGame = null;
        private String mSource;
        private ImageView icon;

        public GameActionClickListener(Context context, GameInfo game,
                String source,ImageView image) {
            mGame = game;
            mContext = context;
            mSource = source;
            icon = image;
        }

        @Override
        public void onClick(View v) {
            handleGameClicked(mGame, mSource);
        }

        /**
         * First hands the game to the shared download handler with fixed extra arguments, then
         * removes this package's home-recommend download record through the provider helper.
         */
        private void handleGameClicked(GameInfo game, String source) {
            AppClickActionUtils.handleDownloadAction(mContext, icon, -1, game, source, "");
            GameCenterProviderHelper.deleteHomeRecomDownloadItem(mContext,
                    game.packagename);
        }

    }

    /**
     * Opens the game manager screen; used by the "more" area of the local-games card.
     */
    static class MyGameMoreClickListener implements View.OnClickListener {

        private Context mContext;

        public MyGameMoreClickListener(Context context) {
            mContext = context;
        }

        @Override
        public void onClick(View v) {
            AppClickActionUtils.launchGameManagerActivity(mContext);
        }

    }

    /**
     * Handles a banner tap by turning the banner's operation_type into an action and then running
     * or forwarding it.
     */
    static class GameBannerClickListener implements View.OnClickListener {

        private Context mContext;
        private HomePageBoxInfo mData;

        public GameBannerClickListener(Context context, HomePageBoxInfo data) {
            mContext = context;
            mData = data;
        }


        /**
         * Maps 0 to 3 onto action names; any other value gives an empty action, which onClick
         * sends down its final branch.
         */
        private String getBannerOpenType(int type) {
            String action = "";
            if (type == 0) {
                action = "download_game";
            } else if (type == 1) {
                action = "show_details";
            } else if (type == 2) {
                action = "show_presents";
                        } else if(type == 3) {
                            action = "show_h5_activity";
            }
            return action;
        }


        /**
         * Builds extra query text for statistics. For example, tags "a" and type "b" give
         * "&gametag=a&gametypename=" followed by the encoded "b". Only the type name is
         * URL-encoded, and empty parts are left out.
         */
        private String getStatisticText(String tags, String gameTypeName) {
            String statisticText = "";
            if (!TextUtils.isEmpty(tags)) {
                statisticText += "&gametag=" + tags;
            }
            if (!TextUtils.isEmpty(gameTypeName)) {
                statisticText += "&gametypename="
                        + URLContainer.URLEncoder(gameTypeName);
            }
            return statisticText;
        }

        @Override
        public void onClick(View v) {
            // The action is worked out before the game check, but nothing happens unless the
            // banner has a first game.
            String action = getBannerOpenType(mData.operation_type);

            GameInfo bannerGame = mData.getFirstGameInfo();
            if(bannerGame == null ){
                return;
            }
            // Presents and H5 actions open their own screens. The H5 case does nothing when
            // h5ActivitiesInfo is null.
            if("show_presents".equals(action)){
                AppClickActionUtils.launchGamePresentListActivity(mContext, bannerGame.id);
            }else if("show_h5_activity".equalsIgnoreCase(action)){
                if(mData.h5ActivitiesInfo != null) {
                    AppClickActionUtils.launchWebActivityWithGameInfo(mContext, mData.h5ActivitiesInfo.url,
                            mData.getFirstGameInfo(), "39");
                }
            }else if(action.equalsIgnoreCase("download_game")
                    && bannerGame.status == GameInfoStatus.STATUS_DOWNLOAD_PENDING){
                // For a download banner whose game is already pending, only a toast is shown
                // instead of starting another download.
                Toast.makeText(mContext,R.string.game_center_tip_download_start,Toast.LENGTH_SHORT).show();
            }else{
                // All remaining cases, including details, other download states and an empty
                // action, go to DownloadManager with the action name and statistics text attached.
                String total = getStatisticText(bannerGame.getGameTags(),
                        bannerGame.type);
                DownloadManager.getInstance(mContext).openGameCenter(
                        bannerGame.packagename,
                        bannerGame.appname,
                        bannerGame.download_link, bannerGame.getLogo(),bannerGame.ver_code,
                        "33", bannerGame.id, action, total);
            }


        }
    }
}
