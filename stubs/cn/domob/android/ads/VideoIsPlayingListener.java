/*
 * Stand-in for the Domob ad network SDK: asks the app whether its video is playing.
 */
package cn.domob.android.ads;

public interface VideoIsPlayingListener {
    boolean isPlaying();
}
