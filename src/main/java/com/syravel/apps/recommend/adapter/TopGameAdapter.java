/*
 * Adapts a list of NewRecommendApplications to YoutuRecommendGridItem views for a grid. It reuses
 * a recycled item when one is passed and otherwise creates one with the tab id and image loader.
 * The list comes from the constructor by reference. clear empties and then drops it, after which
 * the count is zero.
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

public class TopGameAdapter extends BaseAdapter {

    private List<NewRecommendApplications> mSeriesList = null;

    private String mTabId;

    private Context mContext;

    private ImageResizer mImageWorker;

    public TopGameAdapter(Context context, List<NewRecommendApplications> seriesList,
            String tabId, ImageResizer imageWorker) {
        this.mContext = context;
        this.mSeriesList = seriesList;
        this.mTabId = tabId;
        this.mImageWorker = imageWorker;
    }

    public void clear() {
        if (mSeriesList != null) {
            // This empties the caller's list object itself, so any other holder of the same list
            // sees it empty too.
            mSeriesList.clear();
            mSeriesList = null;
        }
    }

    @Override
    public int getCount() {
        return mSeriesList != null ? mSeriesList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mSeriesList != null ? mSeriesList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        YoutuRecommendGridItem item = null;

        // No data means no view is built for the row.
        if (mSeriesList == null || mSeriesList.size() == 0) {
            return item;
        }

        NewRecommendApplications applications = mSeriesList.get(position);

        // Recycled views are expected to be grid items from this adapter; no layout inflation or
        // holder is involved.
        item = (YoutuRecommendGridItem) convertView;

        if (null == item) {
            item = new YoutuRecommendGridItem(mContext, mTabId, mImageWorker);
        }

        item.setRecommendItemInfo(applications);

        return item;
    }
}
