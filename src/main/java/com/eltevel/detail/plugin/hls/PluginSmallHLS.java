/*
 * A player overlay that reacts to none of the player's callbacks: each override of PluginOverlay
 * here has an empty body, and onErrorListener only returns false. It keeps no state of its own, so
 * the player may call these methods in any order and any number of times without effect beyond
 * what the base class does.
 */
package com.eltevel.detail.plugin.hls;

import android.content.Context;

import com.youku.player.goplay.GoplayException;
import com.youku.player.plugin.PluginOverlay;

public class PluginSmallHLS extends PluginOverlay {

    /**
     * Only forwards the context to PluginOverlay; this class adds no fields of its own to
     * initialize.
     */
    public PluginSmallHLS(Context context) {
        super(context);
    }

    @Override
    public void OnCurrentPositionChangeListener(int current) {

    }

    @Override
    public void OnPreparedListener() {
    }
    
    @Override
    public void OnVideoSizeChangedListener(int width, int height) {
    }

    @Override
    public void OnSeekCompleteListener() {

    }

    @Override
    public void newVideo() {

    }

    @Override
    public void onADplaying() {

    }

    @Override
    public void onBufferingUpdateListener(int percent) {

    }

    @Override
    public void onClearUpDownFav() {
    }

    @Override
    public void onCompletionListener() {
    }

    @Override
    public void onDown() {

    }

    /**
     * Gives false for every what and extra pair without looking at either value, so what that
     * result leads to depends entirely on the base class and the player.
     */
    @Override
    public boolean onErrorListener(int what, int extra) {
        return false;
    }

    @Override
    public void onFavor() {

    }

    @Override
    public void onLoadedListener() {
    }

    @Override
    public void onLoadingListener() {
    }

    @Override
    public void onMute(boolean flag) {

    }

    @Override
    public void onNotifyChangeVideoQuality() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRealVideoStarted() {

    }

    @Override
    public void onRealVideoStart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onUnFavor() {

    }

    @Override
    public void onUp() {

    }

    @Override
    public void onVideoInfoGetFail(boolean clearVid) {
    }

    @Override
    public void onVideoInfoGetted() {
    }

    @Override
    public void onVideoInfoGetting() {
    }

    @Override
    public void onVolumnDown() {

    }

    @Override
    public void onVolumnUp() {

    }

    @Override
    public void setVisible(boolean show) {

    }

    @Override
    public void back() {
    }

    @Override
    public void onVideoChange() {
    }

    @Override
    public void OnTimeoutListener() {
    }

    @Override
    public void onPlayReleateNoRightVideo() {
    }

    /**
     * The GoplayException is ignored, so nothing from it reaches the user through this overlay.
     */
    @Override
    public void onPlayNoRightVideo(GoplayException mExption) {
    }

}
