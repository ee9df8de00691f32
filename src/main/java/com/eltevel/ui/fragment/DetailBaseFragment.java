/*
 * Base for detail-page fragments that host content next to the player, declaring the callbacks
 * subclasses must implement and sharing helpers for image loading, the current video, a loading
 * indicator and a handler. Subclasses call initLoading with their inflated view before showLoading
 * or dismissLoading have any effect. The handler passed to setDetailHandler is stored in the
 * public detailContentHandler field for subclasses to use.
 */
package com.eltevel.ui.fragment;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.DetailActivity;
import com.youku.phone.detail.DetailMessage;
import com.youku.player.module.VideoUrlInfo;
import com.youku.vo.NewVideoDetail;
import com.youku.widget.Loading;
import com.syravel.apps.R;

/**
 * 用于包含播放器的Fragment的需求
 */
public abstract class DetailBaseFragment extends Fragment implements DetailMessage {
    private static final String TAG="DetailBaseFragment";
    public Handler detailContentHandler;
    private static ViewPager viewpager;

    protected byte[] lock=new byte[0];
    protected Loading mLoading;
    /**
     * 返回fragment的title
     * @return
     */
    public abstract String getTitle();

    /**
     * 当fragment被选中时候的回调
     */
    public abstract void onSelected() ;


    /**
     * 详情页选择的用户改变时的回调
     * @param data
     */
    public abstract void onChangeUser(NewVideoDetail data);



    /**
     * 视频信息获取失败，主要是一些异常情况
     */
    public abstract void onVideoinfogetFail( ) ;


    /**
     * 切换视频。。
     * @param vid
     * @param videoType
     */
    public abstract String OnChangerVideo(String vid, String videoType);
    /**
     * 进入全屏
     */
    public abstract void onGofullScreen();

    /**
     * ImageWorker
     * @return
     */
    public ImageLoader getImageWorker() {
        // Stays null while the fragment is detached, because getActivity() is then null, so
        // callers must check the result.
        ImageLoader worker=null;
        if (getActivity()!=null) {
            worker=((Youku)getActivity().getApplication()).getImageWorker(getActivity());
        }
        return worker;
    }
    /**
     * 得到当前播放的视频信息,如果是空，则是没有播放的
     * @return
     */
    public VideoUrlInfo getCurVideoInfo(){
        VideoUrlInfo currVideoinfo=null;
        // instanceof is also false for a null activity, so a detached fragment or a
        // non-DetailActivity host both yield null here.
        if (getActivity() instanceof DetailActivity) {
            DetailActivity activity=(DetailActivity)getActivity();
            if (activity!=null&&activity.getMediaPlayerDelegate()!=null) {
                currVideoinfo=activity.getMediaPlayerDelegate().videoInfo;
            }
        }
        return currVideoinfo;
    }

    //*****************Loading *********************************************************************************************
    /**
     * 初始化Loading
     * @param convertView
     */
    public void initLoading(View convertView) {
        // Needs a view whose layout has a Loading with id fragment_loading; otherwise mLoading
        // stays null and the loading helpers below do nothing.
        mLoading=(Loading)convertView.findViewById(R.id.fragment_loading);
    }

    /**
     * 判断背景图和 菊花是否正在显示
     * @return
     */
    public boolean isLoading(){
        // False both when the indicator is hidden and when initLoading never found it.
        return null!=mLoading&&mLoading.getVisibility()==View.VISIBLE;
    }

    /**
     * 显示Loading
     */
    public  void showLoading() {
        if(mLoading!=null)
            mLoading.setVisibility(View.VISIBLE);
    }

    /***
     * 消失Loading
     */
    public void dismissLoading() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
    }


    /**
     * Fragment加入Handler，用于处理Fragment中的业务逻辑
     * @param DetailContentHandler
     */
    public void setDetailHandler(Handler DetailContentHandler) {
        this.detailContentHandler=DetailContentHandler;
    }

}
