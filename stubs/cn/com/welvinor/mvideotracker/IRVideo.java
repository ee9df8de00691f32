/*
 * Stand-in for the video-play tracker SDK, which no registry serves: a usage tracker, so it
 * records nothing.
 */
package cn.com.welvinor.mvideotracker;

public class IRVideo {
    public void newVideoPlayThread(String videoId, long videoLength, Boolean isPlay) {
    }

    public void videoPlayThread() {
    }

    public void videoPauseThread() {
    }

    public void videoEndThread() {
    }

    public void sendHistoryInfo() {
    }

    public void sendAVideoInfo(String url) {
    }

    public void sendBVideoInfo(VideoPlayInfo info) {
    }
}
