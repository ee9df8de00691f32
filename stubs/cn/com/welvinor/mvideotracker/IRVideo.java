/*
 * Stand-in for the video-play tracker SDK, which no registry serves: a usage tracker, so it keeps
 * the current video's state and records nothing.
 */
package cn.com.welvinor.mvideotracker;

public class IRVideo {
    private String videoId;
    private boolean playing;

    public void newVideoPlayThread(String videoId, long videoLength, Boolean isPlay) {
        this.videoId = videoId;
        this.playing = Boolean.TRUE.equals(isPlay);
    }

    public void videoPlayThread() {
        playing = true;
    }

    public void videoPauseThread() {
        playing = false;
    }

    public void videoEndThread() {
        playing = false;
        videoId = null;
    }

    public void sendHistoryInfo() {
    }

    public void sendAVideoInfo(String url) {
    }

    public void sendBVideoInfo(VideoPlayInfo info) {
    }
}
