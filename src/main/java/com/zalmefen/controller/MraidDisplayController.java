/*
 * Connects an MRAID ad's JavaScript to the Android view that shows it and to the renderer held by
 * the ad application context. Most public methods are exposed to the WebView through
 * @JavascriptInterface. They either answer with hand-built object-literal strings or forward the
 * call to the MraidView or the renderer. JavaScript works in density-independent units while the
 * view and renderer work in pixels, so values are multiplied or divided by the display density
 * captured in the constructor. A maximum size stored by setMaxSize limits resize and is reported
 * by getMaxSize. A configuration-change receiver is registered by startConfigurationListener and
 * unregistered by the stop methods.
 */
package com.zalmefen.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import com.zalmefen.AdApplicationContext;
import com.zalmefen.controller.util.MraidConfigurationBroadcastReceiver;
import com.zalmefen.renderers.mraid.CloseableMraidAdRenderer;
import com.zalmefen.view.MraidView;

import org.json.JSONException;
import org.json.JSONObject;
import org.ixvatro.common.util.OSCompatibility;
import org.ixvatro.common.util.OSUtils;
import org.ixvatro.common.util.ViewUtils;
import org.ixvatro.constants.IOpenAdContants;
import org.ixvatro.events.XYDEvent;

public class MraidDisplayController extends MraidController {
    // ////////////////////////////////////////////////////////////////////////////////////////
    //
    // CONSTANTS
    //
    // ////////////////////////////////////////////////////////////////////////////////////////
    private static final String LOG_TAG = "MraidDisplayController";
    /**
     * Maximum size in pixels: resize compares pixel-scaled requests against it and getMaxSize
     * divides it by density.
     */
    private int mMaxWidth;
    private int mMaxHeight;
    /**
     * Pixels per density-independent unit, read once in the constructor and not refreshed
     * afterwards.
     */
    private float mDensity;
    @SuppressWarnings("unused")
    private final int mOriginalRequestedOrientation;

    /**
     * Switches getMaxSize from reporting the screen size to reporting the stored limit.
     */
    private boolean bMaxSizeSet = false;

    /**
     * Created on the first start and reused after that; stopAllListeners drops it so the next
     * start builds a new one.
     */
    private MraidConfigurationBroadcastReceiver mBroadCastReceiver;

    private WindowManager mWindowManager;

    // ////////////////////////////////////////////////////////////////////////////////////////
    //
    // CONSTRUCTION
    //
    // ////////////////////////////////////////////////////////////////////////////////////////
    public MraidDisplayController(
            MraidView adView,
            Context context) {
        super(adView, context);
        // A value of -1 means no limit, because resize checks a limit only when it is above zero.
        mMaxWidth = -1;
        mMaxHeight = -1;

        DisplayMetrics 		metrics;

        metrics         = new DisplayMetrics();

        // Get window manager
        mWindowManager  = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getMetrics(metrics);

        mDensity        = metrics.density;

        // This local reads the view's context, not the constructor argument, and the requested
        // orientation is captured only when that context is an Activity.
        Context mContext = mMraidView.getContext();
        if (mContext instanceof Activity) {
            this.mOriginalRequestedOrientation = ((Activity)mContext).getRequestedOrientation();
        } else {
            this.mOriginalRequestedOrientation = -1;
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    //
    // INTERNAL HELPER METHODS
    //
    // ////////////////////////////////////////////////////////////////////////////////////////
    private MraidController.Dimensions getDeviceDimensions(MraidController.Dimensions dimensions) {

        // Converts ad-supplied units to pixels, so width 160 at density 1.5 becomes 240; an input
        // of -1 becomes -1 or -2, which is still negative and triggers the fallbacks below.
        dimensions.width    = (int)(dimensions.width * mDensity);
        dimensions.height   = (int)(dimensions.height * mDensity);
        dimensions.x        = (int)(dimensions.x * mDensity);
        dimensions.y        = (int)(dimensions.y * mDensity);


        // A negative size means "keep the current one", so it is replaced with the view's measured
        // size in pixels.
        if (dimensions.height < 0) dimensions.height = mMraidView.getHeight();
        if (dimensions.width < 0) dimensions.width = mMraidView.getWidth();

        int[] location = new int[2];
        mMraidView.getLocationInWindow(location);

        if (dimensions.x < 0) dimensions.x = location[0];
        // Requires mContext to be an Activity. Subtracting the content area's top makes y relative
        // to the content area rather than the window; any y that was passed in is always replaced
        // here.
        int y_offset = ( ( Activity )mContext ).findViewById( Window.ID_ANDROID_CONTENT ).getTop();
        dimensions.y = location[1] - y_offset;

        return dimensions;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    //
    // JAVASCRIPT INTERFACE
    //
    // ////////////////////////////////////////////////////////////////////////////////////////
    @JavascriptInterface
    public void close() {
        Log.i(LOG_TAG, "close");
        ((AdApplicationContext)this.mMraidView.getAdApplicationContext()).mMraidViewRenderer.close();
    }

    /**
     * Reports the view's layout bounds in its parent, converted back to density-independent units
     * and truncated, so a top of 150 pixels at density 1.5 is reported as 100.
     */
    public String dimensions() {
        return
                "{ \"top\" :" + (int)(mMraidView.getTop() / this.mDensity) + "," +
                        "\"left\" :" + (int)(mMraidView.getLeft() / this.mDensity) + "," +
                        "\"bottom\" :" + (int)(mMraidView.getBottom() / this.mDensity) + "," +
                        "\"right\" :" + (int)(mMraidView.getRight() / this.mDensity) +
                        "}";
    }

    @JavascriptInterface
    public void expand(String dimensions, String url, String properties) {
        // Both JSON strings are mapped onto fresh objects by getFromJSON. Any parse or reflection
        // failure is caught and printed, and the view is then not expanded.
        try {
            // Get dimensions of view
            MraidController.Dimensions mDimensions = (MraidController.Dimensions)this.getFromJSON(
                    new JSONObject(dimensions),
                    MraidController.Dimensions.class);

            MraidController.ExpandProperties mExpandProperties = (MraidController.ExpandProperties)this.getFromJSON(
                    new JSONObject(properties),
                    MraidController.ExpandProperties.class);

            // Dimensions reach the view in pixels, with missing values already filled from its
            // current size and position.
            mMraidView.expand(getDeviceDimensions(mDimensions), url, mExpandProperties);

        } catch (NumberFormatException numEx) {
            numEx.printStackTrace();

        } catch (NullPointerException nullEx) {
            nullEx.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the custom-close choice before the expand itself.
     */
    public void expand(String dimensions, String url, String properties, boolean useCustomClose, boolean allowOrientationChange) {
        useCustomClose(useCustomClose);
        setOrientationLockEnabled(allowOrientationChange);
        expand(dimensions, url, properties);
    }

    private void setOrientationLockEnabled(boolean allowOrientationChange) {
    }

    @JavascriptInterface
    public String getMaxSize() {
        // Needs an Activity context. With a stored limit, 640 by 100 pixels at density 2.0 is
        // reported as "{ width: 320.0, height: 50.0}", using float division and unquoted keys, so
        // the result is a JavaScript object literal rather than strict JSON.
        DisplayMetrics metrics = OSUtils.getDefaultDisplayMetrics((Activity)mMraidView.getContext());
        String size;
        if (bMaxSizeSet == true) {
            size = "{ width: " + mMaxWidth / metrics.density + ", " + "height: " + mMaxHeight / metrics.density + "}";
        } else {
            size = getScreenSize();
        }

        return size;
    }

    @JavascriptInterface
    public int getOrientation() {
        // Rotation codes 0 to 3 map to 0, 90, 180 and 270 degrees. Any other code leaves -1.
        int rotation        = OSCompatibility.getRotation(mWindowManager.getDefaultDisplay());
        int orientation     = -1;

        switch (rotation) {
            case 0:
                orientation = 0;
                break;
            case 1:
                orientation = 90;
                break;
            case 2:
                orientation = 180;
                break;
            case 3:
                orientation = 270;
                break;
        }

        Log.i(LOG_TAG, "getOrientation: " + orientation);

        // Nonzero angles are mirrored, so 90 becomes 270 and 270 becomes 90, while 180 and 0 stay
        // the same. The value -1 is not changed.
        if (orientation > 0) {
            orientation = 360 - orientation;
        }

        return orientation;
    }

    /**
     * Reads fresh metrics on every call, so the result follows the current rotation. For example,
     * 1080 by 1920 pixels at density 3.0 gives 360 by 640, truncated toward zero.
     */
    public MraidController.Dimensions getScreenDimension() {
        MraidController.Dimensions dimensions   = new MraidController.Dimensions();
        DisplayMetrics 		metrics             = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);

        dimensions.width    = (int)(metrics.widthPixels / metrics.density);
        dimensions.height   = (int)(metrics.heightPixels / metrics.density);

        return dimensions;
    }

    @JavascriptInterface
    public String getScreenSize() {
        MraidController.Dimensions dimensions = getScreenDimension();
        return "{ width: " + dimensions.width + ", " + "height: " + dimensions.height + "}";
    }

    @JavascriptInterface
    public String getSize() {
        return mMraidView.getSize();
    }

    @JavascriptInterface
    public void hide() {
        Log.i(LOG_TAG, "hide");
        ((AdApplicationContext)this.mMraidView.getAdApplicationContext()).mMraidViewRenderer.hide(IOpenAdContants.MessageSender.AD);
    }

    /**
     * Only View.VISIBLE counts, so both INVISIBLE and GONE give false.
     */
    public boolean isVisible() {
        return mMraidView.getVisibility() == View.VISIBLE ? true : false;
    }

    public void logHTML(String message) {
        Log.i(LOG_TAG, message);
    }

    /**
     * Sends two separate change events, screen size first and orientation second, each as its own
     * injected script.
     */
    public void onOrientationChanged(int orientation) {
        String js = "window.mraidview.fireChangeEvent({ screenSize: " + getScreenSize() + "});";
        mMraidView.injectJavaScript(js);

        js = "window.mraidview.fireChangeEvent({ orientation: " + orientation + "});";
        mMraidView.injectJavaScript(js);
    }

    @JavascriptInterface
    public void open(String url,
                     boolean showActionBar,
                     boolean allowOrientationChange,
                     boolean allowMapActionBar) {
        // The first "::" separates the query, the following ones separate parameters
        String newURL = url.replaceFirst("::", "?").replace("::", "&");
        // Ensure URL is valid
        if (URLUtil.isValidUrl(newURL) == false) {
            // An invalid URL is reported back to the ad and nothing is opened.
            mMraidView.raiseError("Invalid url", "open");
        } else {
            // The embedded-browser flag is set only for a valid URL, and it is set before the view
            // opens it.
            mMraidView.setEmebeddedBrowserOpen(true);
            mMraidView.open(newURL, showActionBar, allowOrientationChange, allowMapActionBar);
        }
    }

    @JavascriptInterface
    public void openMap(String opt, boolean mapButton) {
        mMraidView.openMap(opt, mapButton);
    }

    @JavascriptInterface
    public void pauseVideoAd() {
        mMraidView.getAdApplicationContext().setVideoState(IOpenAdContants.VideoState.PAUSED);
        mMraidView.getAdApplicationContext().dispatchEvent(
                new XYDEvent("video_pause"));
    }

    @JavascriptInterface
    public void playAudio(String url,
                          boolean autoPlay,
                          boolean controls,
                          boolean loop,
                          boolean position,
                          String startStyle,
                          String stopStyle) {

        // Validation happens here, so the view only ever receives a URL that URLUtil accepts.
        if (URLUtil.isValidUrl(url) == false) {
            mMraidView.raiseError("Invalid url", "playAudio");
        } else {
            mMraidView.playAudio(
                    url,
                    autoPlay,
                    controls,
                    loop,
                    position,
                    startStyle,
                    stopStyle);
        }
    }

    @JavascriptInterface
    public void playVideo(String url,
                          boolean autoPlay,
                          boolean controls,
                          boolean loop,
                          boolean position,
                          int left[],
                          String startStyle,
                          String stopStyle) {
        // Convert left to a dimension if its not -1
        MraidController.Dimensions  dimensions = null;


        // The array holds x, y, width and height in density-independent units, and a first value
        // of -1 means no placement, in which case null is passed on. Otherwise the array needs at
        // least four entries, and the values are converted to pixels, with y taken from the view's
        // own offset.
        if (left[0] != -1) {
            dimensions = new MraidController.Dimensions();
            dimensions.x      = left[0];
            dimensions.y      = left[1];
            dimensions.width  = left[2];
            dimensions.height = left[3];
            dimensions = getDeviceDimensions(dimensions);
        }

        if (URLUtil.isValidUrl(url) == false) {
            mMraidView.raiseError("Invalid url", "playVideo");
        } else {
            mMraidView.playVideo(
                    url,
                    autoPlay,
                    controls,
                    loop,
                    position,
                    dimensions,
                    startStyle,
                    stopStyle);
        }
    }

    @JavascriptInterface
    public void resize(int width, int height) {
        // The limits are compared with the requested values after scaling to pixels, and a limit of
        // zero or less is skipped. The renderer then receives pixels: 320 by 50 at density 2.0
        // becomes 640 by 100.
        if ((this.mMaxHeight > 0 && (int)(height * this.mDensity) > this.mMaxHeight) ||
                (this.mMaxWidth > 0 && (int)(width * this.mDensity) > this.mMaxWidth)) {
            // The renderer is not called at all when either limit is exceeded.
            mMraidView.raiseError("Maximum size exceeded", "resize");
        } else {
            ((AdApplicationContext)this.mMraidView.getAdApplicationContext()).mMraidViewRenderer.getWebView();
            ((AdApplicationContext)this.mMraidView.getAdApplicationContext()).mMraidViewRenderer.resize((int)(width * this.mDensity), (int)(height * this.mDensity));
        }
    }

    /**
     * Only the width and height are used; the offsets, the close position and the offscreen flag
     * do not affect the result.
     */
    @JavascriptInterface
    public void resize(int width, int height, int offestX, int offsetY, String customClosePosition, boolean allowOffscreen) {
        resize(width, height);
    }

    @JavascriptInterface
    public void resumeVideoAd() {
        // The state is updated before the event is dispatched, the same order that pauseVideoAd
        // uses.
        mMraidView.getAdApplicationContext().setVideoState(IOpenAdContants.VideoState.PLAYING);
        mMraidView.getAdApplicationContext().dispatchEvent(
                new XYDEvent("video_resume"));
    }

    /**
     * The values are treated as pixels by resize and getMaxSize. A zero or negative value is
     * skipped by resize, yet getMaxSize still reports it because the flag is now set.
     */
    public void setMaxSize(int width, int height) {
        bMaxSizeSet = true;
        this.mMaxWidth = width;
        this.mMaxHeight = height;
    }

    @JavascriptInterface
    public void show() {
        Log.i(LOG_TAG, "show");
        ((AdApplicationContext)this.mMraidView.getAdApplicationContext()).mMraidViewRenderer.show(IOpenAdContants.MessageSender.AD);
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    //
    // LISTENER HANDLING
    //
    // ////////////////////////////////////////////////////////////////////////////////////////
    public void startConfigurationListener() {
        // Registers on every call, even when a receiver already exists. A failure is only logged.
        try {
            if (mBroadCastReceiver == null) {
                mBroadCastReceiver = new MraidConfigurationBroadcastReceiver(this);
            }

            mContext.registerReceiver(mBroadCastReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage());
        }
    }

    @Override
    public void stopAllListeners() {
        // Unregisters first, then clears the reference so that a later start creates a new
        // receiver.
        this.stopConfigurationListener();

        mBroadCastReceiver = null;
    }

    public void stopConfigurationListener() {
        // Failures are swallowed, including the case where the receiver was never registered or is
        // null.
        try {
            mContext.unregisterReceiver(mBroadCastReceiver);
        } catch (Exception ex) {
        }
    }

    /**
     * When the ad draws its own close control, the renderer's button is hidden and the WebView
     * gets no layer type; otherwise it is set to a software layer.
     */
    @JavascriptInterface
    public void useCustomClose(boolean useCustomClose) {
        int layerType;
        CloseableMraidAdRenderer adRenderer = ((AdApplicationContext)this.mMraidView.getAdApplicationContext()).mMraidViewRenderer;
        adRenderer.hideCloseButton(useCustomClose);

        MraidView webView = adRenderer.getWebView();
        layerType = useCustomClose ? View.LAYER_TYPE_NONE : View.LAYER_TYPE_SOFTWARE;
        ViewUtils.setLayerType(webView, layerType, null);
    }
}
