/*
 * Supplies poster images to an endlessly scrolling gallery. It reports Integer.MAX_VALUE items and
 * maps each position back to a slider entry with position modulo
 * RecommendHomeActivity.POSTER_CHANNELIMAGE_COUNT, so the same few posters repeat. Until setData
 * is called the count is zero. Each row inflates one layout and keeps its ImageView in a Holder
 * tag. It then either hands the logo URL to the shared image loader or shows a fixed placeholder.
 */
package com.syravel.apps.recommend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syravel.apps.R;
import com.syravel.apps.image.ImageResizer;
import com.syravel.apps.recommend.activity.RecommendHomeActivity;
import com.syravel.apps.recommend.vo.NewRecommendSlider;

import java.util.List;

public class NewRecommendPosterAdapter extends BaseAdapter {

    /**
     * View holder stored in the row's tag so that recycled rows skip findViewById.
     */
    private class Holder {

        ImageView poster;

    }

    private List<NewRecommendSlider> mSliderInfos;

    private Context mContext;

    private ImageResizer mImageWorker;

    public NewRecommendPosterAdapter(Context context, ImageResizer imageWorker) {
        this.mContext = context;
        this.mImageWorker = imageWorker;
    }

    @Override
    public int getCount() {

        if (mSliderInfos == null || mSliderInfos.size() == 0
                || RecommendHomeActivity.POSTER_CHANNELIMAGE_COUNT == 0) {
            return 0;
        }

        // The huge virtual count lets the gallery scroll either way from a start near the middle;
        // real indices come from the modulo in getItem and getView.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Example: with a count of 3, position 7 maps to slider 1, since 7 % 3 = 1.
        return (mSliderInfos != null) ? mSliderInfos
                .get(position % RecommendHomeActivity.POSTER_CHANNELIMAGE_COUNT) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;

        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.recommmend_top_gallery, null);
            holder.poster = (ImageView)convertView.findViewById(R.id.recommend_poster);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // getCount is either 0 or Integer.MAX_VALUE, so this check only skips binding when there
        // is no data.
        if (mSliderInfos != null && getCount() > position) {
            try {
                NewRecommendSlider data = mSliderInfos
                        .get(position % RecommendHomeActivity.POSTER_CHANNELIMAGE_COUNT);
                if (data != null && !TextUtils.isEmpty(data.getSlider_logo())) {
                    mImageWorker.loadImage(data.getSlider_logo(), holder.poster);
                } else {
                    // A missing slider or an empty logo URL falls back to the no-results icon,
                    // centred rather than scaled.
                    holder.poster.setScaleType(ImageView.ScaleType.CENTER);
                    holder.poster.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.recommend_icon_no_results));
                }

            }
            catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
            }
        }

        return convertView;
    }

    /**
     * Only the reference is stored; callers must call notifyDataSetChanged afterwards, as
     * buildPage in the poster fragment does.
     */
    public void setData(List<NewRecommendSlider> sliderInfos) {
        this.mSliderInfos = sliderInfos;
    }

}
