/*
 * Feeds a grid with one YoutuRecommendGridItem per NewRecommendApplications entry from a list
 * handed in at construction. The list reference is kept as given, so whoever changes it must call
 * notifyDataSetChanged afterwards. Each row reuses the recycled view when one is passed and
 * otherwise builds a new item with the tab id and the shared image loader, then binds the entry to
 * it.
 */
package com.syravel.apps.recommend.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syravel.apps.image.ImageResizer;
import com.syravel.apps.recommend.vo.NewRecommendApplications;
import com.syravel.apps.widget.YoutuRecommendGridItem;

import java.util.List;

public class NewRecommendAdapter extends BaseAdapter {

    private List<NewRecommendApplications> mApplications;

    private Context mContext;

    private String mTabId;

    private ImageResizer mImageWorker;

    public NewRecommendAdapter(Context context, List<NewRecommendApplications> applications,
            String tabId, ImageResizer imageWorker) {
        this.mApplications = applications;
        this.mContext = context;
        this.mTabId = tabId;
        this.mImageWorker = imageWorker;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no rows.
        return mApplications != null ? mApplications.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mApplications != null ? mApplications.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        YoutuRecommendGridItem item = null;

        if (mApplications == null || mApplications.size() == 0) {
            return item;
        }

        NewRecommendApplications applications = mApplications.get(position);

        // The cast expects every recycled view to be a YoutuRecommendGridItem, which holds because
        // this adapter returns nothing else.
        item = (YoutuRecommendGridItem) convertView;

        // A new item is built only when nothing is recycled; either way the entry is bound below.
        if (null == item) {
            item = new YoutuRecommendGridItem(mContext, mTabId, mImageWorker);
        }

        item.setRecommendItemInfo(applications);

        return item;
    }

}
