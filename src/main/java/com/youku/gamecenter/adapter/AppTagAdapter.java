/*
 * Shows a list of tag names, each as its own text view, and opens the game sub-category screen
 * when a tag is tapped. getView takes the tag at a position, inflates a new item view, sets its
 * text and attaches a TagViewOnClickListener that carries the tag and whether it sits at position
 * 0; the listener then hands the tag's id and name to AppClickActionUtils with the adapter's
 * context.
 */
package com.youku.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youku.gamecenter.R;
import com.youku.gamecenter.data.CategoryInfo.TagKeyValue;
import com.youku.gamecenter.util.AppClickActionUtils;

import java.util.List;

public class AppTagAdapter extends BaseAdapter {
    
    private Context mContext;
    private List<TagKeyValue> mTags;
    
    private LayoutInflater mInflater;
    
    public AppTagAdapter(Context context, List<TagKeyValue> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mTags = datas;
    }
    
    private View inflateView() {
        return mInflater.inflate(R.layout.layout_game_detail_tag_item, null);
    }
    
    private void setViewDatas(TextView itemView, int position, TagKeyValue tagKeyValue) {
        itemView.setText(tagKeyValue.name);
        // Only the first tag is flagged as a category, so tapping position 0 passes true and every
        // other position passes false.
        itemView.setOnClickListener(new TagViewOnClickListener(tagKeyValue, position == 0));
    }

    @Override
    public int getCount() {
        // A null tag list counts as empty, so the list asks getView for no rows.
        return mTags == null ? 0 : mTags.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the tag, so callers who need the TagKeyValue
        // read it from the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagKeyValue tagKeyValue = mTags.get(position);
        // A fresh view is inflated on every call and convertView is not reused; the cast below
        // requires the layout's root to be a TextView.
        View viewTag = inflateView();
        TextView itemView = (TextView)viewTag;
        setViewDatas(itemView, position, tagKeyValue);
        return viewTag;
    }
    
    private class TagViewOnClickListener implements View.OnClickListener {
        
        private TagKeyValue mItem;
        private boolean mIsCategory;
        
        public TagViewOnClickListener(TagKeyValue item, boolean isCategory) {
            mItem = item;
            mIsCategory = isCategory;
        }

        @Override
        public void onClick(View view) {
            AppClickActionUtils.launchGameSubCategoryActivity(mContext, "detail_page", mItem.id, mItem.name, mIsCategory);
        }
        
    }

}
