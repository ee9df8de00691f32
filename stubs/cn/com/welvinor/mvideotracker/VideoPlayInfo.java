/*
 * Stand-in for the video-play tracker SDK, which no registry serves: the played video's details
 * that the tracker reports.
 */
package cn.com.welvinor.mvideotracker;

public class VideoPlayInfo {
}
