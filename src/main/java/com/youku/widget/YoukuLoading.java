/*
 * Keeps one app-wide loading spinner dialog in static fields, so every method works on that same
 * shared dialog. Each show variant first closes any dialog still on screen, makes a fresh marker
 * instance and builds a new LoadingDialog with its own touch settings. Only show(Context) starts a
 * 45-second timeout, by posting the ADD message to a main-looper TimeoutHandler that calls
 * dismiss. dismiss closes the dialog, drops any pending timeout and clears both static fields;
 * remove and removeNoLimitTouchModel just call it.
 */
package com.youku.widget;

import android.content.Context;
import android.content.DialogInterface.OnDismissListener;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.baseproject.utils.Logger;
import com.youku.util.Util;

public class YoukuLoading {
	
    /**
     * Marker for the current show; every show call replaces it and dismiss clears it, so a
     * DismissRunnable acts only while its own instance is still the current one.
     */
    private static YoukuLoading mYoukuLoading = null;
    /**
     * The single dialog shared by all static methods; null after dismiss or before the first show.
     */
    private static LoadingDialog mLoadingDialog = null;

    private static final String TAG = "YoukuLoading";

    /** What to tell the user when loading failed. */
    public static final String FAIL = "加载失败，请稍后重试";

    /**
     * Message code for the timeout; TimeoutHandler reacts only to this code.
     */
    private static final int ADD = 1000;
    /**
     * Bound to the main looper, so the timeout's dismiss runs on the UI thread whichever thread
     * posted the message.
     */
    private static Handler mHandler = new TimeoutHandler();

    private Runnable dismiss = new DismissRunnable(this);

    public static boolean isShowing(){
        // The same three checks guard every dismiss below, so a dialog that is created but no
        // longer on screen counts as not showing.
        if(mLoadingDialog != null && mLoadingDialog.isShowing() && null != mLoadingDialog.getWindow()){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * Starts no timeout and leaves any pending ADD message in place, so a timer started by an
     * earlier show(Context) can still close this new dialog.
     */
    public static void show(Context context, boolean isTouchOutside){
        Logger.d(TAG, "show");
        if(null != context){
            
            // Clearing here and recreating below gives each show a new marker, so runnables bound
            // to earlier markers no longer match.
            if (mYoukuLoading != null) {
                mYoukuLoading = null;
            }
            
            // Only a dialog still on screen is dismissed and released; one already closed is
            // simply replaced.
            if(mLoadingDialog != null && mLoadingDialog.isShowing() && null != mLoadingDialog.getWindow()){
                mLoadingDialog.dismiss();
                mLoadingDialog.release();
                mLoadingDialog = null;
            }
            
            if (mYoukuLoading == null) {
                mYoukuLoading = new YoukuLoading();
            }
            
            mLoadingDialog = new LoadingDialog(context,isTouchOutside);
            mLoadingDialog.show();
        }
    }
    
    public static void show(Context context){
        Logger.d(TAG, "show");
        if(null != context){
            
            if (mYoukuLoading != null) {
                mYoukuLoading = null;
            }
            
            if(mLoadingDialog != null && mLoadingDialog.isShowing() && null != mLoadingDialog.getWindow()){
                mLoadingDialog.dismiss();
                mLoadingDialog.release();
                mLoadingDialog = null;
            }
            
            if (mYoukuLoading == null) {
                mYoukuLoading = new YoukuLoading();
            }
            
            mLoadingDialog = new LoadingDialog(context);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.show();
            
            // Removing first restarts the timer instead of stacking messages: calls at 0s and 30s
            // leave one message, due at 75s.
            if(mHandler.hasMessages(ADD)){
                mHandler.removeMessages(ADD);
            }
            
            // schedule the timeout message 45 seconds from now
            mHandler.sendEmptyMessageDelayed(ADD, 45000);
            
        }
    }
    
    /**
     * Same as show(Context) but with no timeout; a pending ADD message is left untouched.
     */
    public static void showNoLimit(Context context){
        Logger.d(TAG, "showNoLimit");
        if(null != context){
            
            if (mYoukuLoading != null) {
                mYoukuLoading = null;
            }
            
            if(mLoadingDialog != null && mLoadingDialog.isShowing() && null != mLoadingDialog.getWindow()){
                mLoadingDialog.dismiss();
                mLoadingDialog.release();
                mLoadingDialog = null;
            }
            
            if (mYoukuLoading == null) {
                mYoukuLoading = new YoukuLoading();
            }
            
            mLoadingDialog = new LoadingDialog(context);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.show();
            
        }
    }
    
    public static void showNoLimitTouchModel(Context context){
        Logger.d(TAG, "showNoLimitTouchModel");
        if(null != context){
            
            if (mYoukuLoading != null) {
                mYoukuLoading = null;
            }
            
            if(mLoadingDialog != null && mLoadingDialog.isShowing() && null != mLoadingDialog.getWindow()){
                mLoadingDialog.dismiss();
                mLoadingDialog.release();
                mLoadingDialog = null;
            }
            
            if (mYoukuLoading == null) {
                mYoukuLoading = new YoukuLoading();
            }
            
            // noLimitTouch adds FLAG_NOT_TOUCH_MODAL, so touches outside the spinner reach the
            // window below, and isTouchOutside lets such a touch cancel the dialog.
            mLoadingDialog = new LoadingDialog(context,true,true);
            mLoadingDialog.show();
            
        }
    }
    
    public static void shownotauto(Context context){
        Logger.d(TAG, "shownotauto");
        if(null != context){
            
            if (mYoukuLoading != null) {
                mYoukuLoading = null;
            }
            
            if(mLoadingDialog != null && mLoadingDialog.isShowing() && null != mLoadingDialog.getWindow()){
                mLoadingDialog.dismiss();
                mLoadingDialog.release();
                mLoadingDialog = null;
            }
            
            if (mYoukuLoading == null) {
                mYoukuLoading = new YoukuLoading();
            }
            
            // Drops any pending timeout, so a dialog shown here stays until dismiss is called.
            mHandler.removeMessages(ADD);
            
            mLoadingDialog = new LoadingDialog(context);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.show();
            
        }
    }
    
    public static void dismiss(){
        Logger.d(TAG, "dismiss");
        Util.showCurTrack(TAG, "dismiss");
        if(mLoadingDialog != null && mLoadingDialog.isShowing() && null != mLoadingDialog.getWindow()){
            // Any exception from dismiss or release is ignored so that the cleanup below still
            // runs.
            try {
                mLoadingDialog.dismiss();
                mLoadingDialog.release();
            } catch (Exception e) {
            }
            
        }
        
        // Runs even when nothing was showing, so a later timeout never fires after an explicit
        // dismiss.
        mHandler.removeMessages(ADD);
        
        // Cleared in every case, so a dialog that was not on screen is dropped without a dismiss
        // call.
        mLoadingDialog = null;
        mYoukuLoading = null;
    }
    
    public static void remove(){
        dismiss();
    }
    

    
    public static void setOnDissmissListener(OnDismissListener onDismissListener){
        Logger.d(TAG, "setOnDissmissListener");

        // Reaches only the current dialog, so call it after a show; each show builds a new dialog
        // that has no listener.
        if (null != mLoadingDialog) {

            mLoadingDialog.setOnDismissListener(onDismissListener);
        }
    }
    

    /** Takes away the loading that showNoLimitTouchModel put up. */
    public static void removeNoLimitTouchModel(Context context) {
        dismiss();
    }

    /**
     * The loading dialog: a spinner on a transparent window. With noLimitTouch, touches pass on
     * to the screen below.
     */
    static class LoadingDialog extends Dialog {

        LoadingDialog(Context context) {
            this(context, false, false);
        }

        LoadingDialog(Context context, boolean isTouchOutside) {
            this(context, isTouchOutside, false);
        }

        LoadingDialog(Context context, boolean isTouchOutside, boolean noLimitTouch) {
            super(context);
            // Window features must be requested before setContentView, so this order is required.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(new ProgressBar(context));
            setCanceledOnTouchOutside(isTouchOutside);
            if (getWindow() != null) {
                // A transparent background leaves only the spinner visible.
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (noLimitTouch) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                }
            }
        }

        /** Lets go of the context once dismissed. */
        void release() {
            // Runs after dismiss in every caller, so the replaced dialog keeps no reference to the
            // caller's listener.
            setOnDismissListener(null);
        }
    }

    /** Ends a loading that has shown too long (the ADD message). */
    static class TimeoutHandler extends Handler {
        TimeoutHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Any other message code is ignored.
            if (msg.what == ADD) {
                dismiss();
            }
        }
    }

    static class DismissRunnable implements Runnable {
        private final YoukuLoading loading;

        DismissRunnable(YoukuLoading loading) {
            this.loading = loading;
        }

        @Override
        public void run() {
            // Compares by identity: after a later show or a dismiss, the stored marker differs, so
            // this runnable does nothing.
            if (mYoukuLoading == loading) {
                dismiss();
            }
        }
    }
}
