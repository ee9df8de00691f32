/*
 * Lists H5 cards for either subjects or activities, chosen by the type given at construction.
 * getView recycles convertView, keeping the H5CardViewHolder from GameHomeBoxAdapter in the view's
 * tag, and setHolderDatas fills the title and poster, sets the badge text and colour for the type,
 * and attaches a GameH5CardClickListener with the card url and a statistics code. The list starts
 * empty and is replaced as a whole by setData.
 */
package com.youku.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.gamecenter.GameH5CardListActivity;
import com.youku.gamecenter.GameH5CardListActivity.GameH5CardInfo;
import com.youku.gamecenter.R;
import com.youku.gamecenter.adapter.GameHomeBoxAdapter.GameH5CardClickListener;
import com.youku.gamecenter.adapter.GameHomeBoxAdapter.H5CardViewHolder;
import com.youku.gamecenter.image.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class GameH5CardListAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so getCount returns zero before setData is called; setData later
     * replaces it with the caller's own list.
     */
    private List<GameH5CardInfo> mList = new ArrayList<GameH5CardInfo>();
    /**
     * Compared with GameH5CardListActivity.GAME_SUBJECTS_LIST_TYPE; any other value is treated as
     * the activities list.
     */
    private int mType;
    private Context mContext;

    public GameH5CardListAdapter(Context context, int type) {
        mContext = context;
        mType = type;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public GameH5CardInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        H5CardViewHolder holder;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder stored as the tag; a recycled view brings its holder back through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_game_home_activities_item_card, null);
            holder = initHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (H5CardViewHolder) convertView.getTag();
        }
        GameH5CardInfo info = mList.get(position);
        setHolderDatas(holder, info);
        return convertView;
    }

    private H5CardViewHolder initHolder(View convertView) {
        H5CardViewHolder holder = new H5CardViewHolder();
        holder.icon_txt = (TextView) convertView.findViewById(R.id.game_activities_card_icon);
        holder.title = (TextView) convertView.findViewById(R.id.game_activities_card_title_txt);
        holder.poster = (ImageView) convertView.findViewById(R.id.game_activities_card_poster);
        holder.parentLayout = convertView.findViewById(R.id.game_activities_card_root);
        return holder;
    }

    private void setHolderDatas(H5CardViewHolder holder, final GameH5CardInfo info) {

        holder.title.setText(info.title);
        ImageLoaderHelper.getInstance().displayImage(info.img, holder.poster);
        
        // Statistics code passed to the click listener: the subjects list uses "49", every other
        // type keeps "39".
        String statType = "39";
        if (mType == GameH5CardListActivity.GAME_SUBJECTS_LIST_TYPE) {
            statType = "49";
        }
        holder.parentLayout.setOnClickListener(new GameH5CardClickListener(mContext, statType, info.url));

        if (mType == GameH5CardListActivity.GAME_SUBJECTS_LIST_TYPE) {
            holder.icon_txt.setText(R.string.game_homepage_entry_subject);
            holder.icon_txt.setBackgroundColor(mContext.getResources().getColor(R.color.game_h5_card_subject));
        } else {
            holder.icon_txt.setText(R.string.game_homepage_entry_activities);
            holder.icon_txt.setBackgroundColor(mContext.getResources().getColor(R.color.game_h5_card_activities));
        }
    }

    public void setData(List<GameH5CardInfo> datas) {
        mList = datas;
    }

}
