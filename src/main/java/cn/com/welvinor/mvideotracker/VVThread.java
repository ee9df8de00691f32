/*
 * Runs one tracking call on an IRVideo, chosen by an integer action code that is fixed when the
 * object is built. Each constructor stores only what its action needs: ID, length and play flag
 * for code 0, a URL for code 5, and a VideoPlayInfo for code 6. Fields that are not set keep their
 * default of null or zero and are passed on as they are.
 */
package cn.com.welvinor.mvideotracker;

/**
 * 监测代码的线程类
 */
public class VVThread implements Runnable {

    private int videoAction;
    private String videoID;
    private long videoLength;
    /**
     * This is a boxed Boolean, so it stays null unless the five-argument constructor sets it.
     */
    private Boolean isPlay;
    private VideoPlayInfo videoPlayInfo;
    private IRVideo irVideo;
    private String urlString;
    public static byte[] lock = new byte[]{};

    public VVThread(IRVideo irVideo, int videoAction) {
        super();
        this.videoAction = videoAction;
        this.irVideo = irVideo;
    }

    public VVThread(IRVideo irVideo, int videoAction, VideoPlayInfo videoPlayInfo) {
        // Chaining to the two-argument constructor sets irVideo and videoAction in a single place
        // for every variant.
        this(irVideo, videoAction);
        this.videoPlayInfo = videoPlayInfo;
    }

    public VVThread(IRVideo irVideo, int videoAction, String urlString) {
        this(irVideo, videoAction);
        this.urlString = urlString;
    }

    public VVThread(IRVideo irVideo, int videoAction, String videoID, long videoLength, Boolean isPlay) {
        this(irVideo, videoAction);
        this.videoID = videoID;
        this.videoLength = videoLength;
        this.isPlay = isPlay;
    }

    @Override
    public void run() {
        // For example, new VVThread(v, 5, url).run() calls v.sendAVideoInfo(url).
        switch (videoAction) {
            case 0:
                irVideo.newVideoPlayThread(this.videoID, this.videoLength, this.isPlay);
                break;
            case 1:
                irVideo.videoPlayThread();
                break;
            case 2:
                irVideo.videoPauseThread();
                break;
            case 3:
                irVideo.videoEndThread();
                break;
            case 4:
                irVideo.sendHistoryInfo();
                break;
            case 5:
                irVideo.sendAVideoInfo(urlString);
                break;
            case 6:
                irVideo.sendBVideoInfo(videoPlayInfo);
                break;
            // A code outside 0 to 6 returns without calling irVideo.
            default:
                break;
        }
    }

}
