/*
 * Application-wide activity lifecycle hooks that drive the floating chat icon and the clipboard
 * check kept by ChatManager. list holds the simple names of started activities, except the
 * WXEntryActivity and EndActivity screens and a full-screen DetailActivity; when stops empty it,
 * the icon is dismissed and ChatManager's flags are reset. Starts show the icon once and place it
 * for home or other pages, and resumes run the clipboard check on most screens. A static flag
 * remembers whether ClassifyHomeActivity was the last activity paused, so the icon is repositioned
 * on returning from it to HomePageActivity.
 */
package com.eltevel.service.chat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.eltevel.android.Youku;
import com.eltevel.android.wxapi.WXEntryActivity;
import com.eltevel.guide.GuideActivity;
import com.eltevel.ui.activity.ClassifyHomeActivity;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.activity.HomePageActivity;
import com.eltevel.ui.activity.LoginActivity;
import com.eltevel.ui.activity.WelcomeActivity;
import com.eltevel.ui.fragment.SearchTudouActivity;
import com.youku.config.Profile;
import com.youku.phone.detail.plugin.fullscreen.EndActivity;
import com.youku.util.Logger;

import java.util.ArrayList;

public class TudouActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks{
    private final String TAG = "activity_callback";
    /**
     * True only while the most recent pause or resume was of ClassifyHomeActivity.
     */
    private static boolean classiyhomeIsOnPasu = false;
    /**
     * A class started twice adds two entries, and each stop removes one of them.
     */
    public ArrayList<String> list = new ArrayList<>();
    public String[] softKeyBoardList ={ LoginActivity.class.getSimpleName(),
                                                DetailActivity.class.getSimpleName(),
                                                SearchTudouActivity.class.getSimpleName()};

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.d(TAG, "creat:" + activity.getClass().getSimpleName());

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.d(TAG, "destroy:" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            String activityName = activity.getClass().getSimpleName();
            Logger.d(TAG, "paus:" + activityName);
            // Set on every pause, so pausing any other activity clears it.
            classiyhomeIsOnPasu = ClassifyHomeActivity.class.getSimpleName().equals
                                                                    (activityName)?true:false;
        } catch (Exception e) {
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            String activityName = activity.getClass().getSimpleName();
            Logger.d(TAG, "resum:" + activityName);
            if (isCheckClipData(activityName)) {
                Logger.d(TAG, "check clip data");
                ChatManager.getInstance().checkClipShowDialog(activity);
            }
            // Example: ClassifyHomeActivity pauses and sets the flag, then HomePageActivity
            // resumes, so the icon, if showing, is moved to its home position.
            if(HomePageActivity.class.getSimpleName().equals(activityName) && classiyhomeIsOnPasu){
                if (ChatManager.showChatIcon && ChatManager.isNowShow) {
                    ChatManager.getInstance().setViewLocation(HomePageActivity.class
                        .getSimpleName().equals(activityName)?true:false,false);
                }
            }
            // Reset here so the home reposition above happens at most once per return from
            // ClassifyHomeActivity.
            classiyhomeIsOnPasu = ClassifyHomeActivity.class.getSimpleName().equals (activityName)?true:false;
        } catch (Exception e) {
        }
    }



    /**
     * Returns false for WelcomeActivity, GuideActivity, and HomePageActivity while the versioned
     * startGuide preference is false; every other activity, or HomePageActivity once that
     * preference is true, gets the check.
     */
    private boolean isCheckClipData(String activityName) {
        boolean isCheck = true;
        Logger.d(TAG, " WelcomeActivity.class.getSimpleName().equals(activityName) : "
                + WelcomeActivity.class.getSimpleName().equals(activityName));
        Logger.d(TAG, " GuideActivity.class.getSimpleName().equals(activityName) : "
                + GuideActivity.class.getSimpleName().equals(activityName));
        Logger.d(TAG, " HomePageActivity : "
                + (HomePageActivity.class.getSimpleName().equals(activityName) && !Youku.getPreferenceBoolean("startGuide" + Profile.VER)));
        if (WelcomeActivity.class.getSimpleName().equals(activityName)
                || GuideActivity.class.getSimpleName().equals(activityName)
                || (HomePageActivity.class.getSimpleName().equals(activityName)
                && !Youku.getPreferenceBoolean("startGuide" + Profile.VER))) {
            isCheck = false;
        }
        return isCheck;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            String activityName = activity.getClass().getSimpleName();
            Logger.d(TAG, "start:" + activityName);

            // The cast is safe only because the class name was just matched; a full-screen
            // DetailActivity counts neither toward the list nor toward icon placement.
            if (WXEntryActivity.class.getSimpleName().equals(activityName)
                    || EndActivity.class.getSimpleName().equals(activityName)
                    || (DetailActivity.class.getSimpleName().equals(activityName)
                            && ((DetailActivity)activity).getMediaPlayer().isFullScreen)){
                // 这些页面不计入列表，也不处理聊天图标
            } else {
                list.add(activityName);
                if (ChatManager.showChatIcon) {
                    // isNowShow keeps the icon from being shown again for each further start while
                    // it is already up.
                    if(!ChatManager.isNowShow){
                        ChatManager.getInstance().showChatIcon();
                        ChatManager.isNowShow = true;
                    }

                    // Passes true only when the started activity is HomePageActivity, selecting
                    // its home placement.
                    ChatManager.getInstance().setViewLocation(HomePageActivity.class
                            .getSimpleName().equals(activityName)?true:false,false);
                }
                // Attached on each counted start.
                ChatManager.getInstance().setSoftKeyBoardListener(activity);
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            String activityName = activity.getClass().getSimpleName();
            Logger.d(TAG, "stop:" + activityName);
            //  activity 全部退到后台操作
            list.remove(activityName);

            // An empty list means every counted activity has stopped, so the icon is taken down
            // and ChatManager's shown and home-location flags are reset.
            if (list != null && list.size() == 0) {
                if (ChatManager.showChatIcon && ChatManager.isNowShow) {
                    ChatManager.getInstance().dismissChatIcon(false);
                    ChatManager.isNowShow = false;
                    ChatManager.viewIsHomeLocation = false;
                }
            }

        } catch (Exception e) {
        }
    }

    // 清空list
    public void clearList(){
        // Only the list is emptied; the icon and ChatManager's flags stay as they are.
        if(list!=null&& list.size()>0){
            list.clear();
        }
    }
}
