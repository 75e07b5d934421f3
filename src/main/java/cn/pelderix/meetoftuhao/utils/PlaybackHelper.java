/*
 * Stops the TextureVideoView held in VideoLoader.currentVideo, which releases its player but keeps
 * its source; it does nothing when none is held.
 */
package cn.pelderix.meetoftuhao.utils;

import cn.pelderix.meetoftuhao.view.TextureVideoView;

/**
 * Stops the playback a screen leaves behind when it goes to the background.
 */
public class PlaybackHelper {

    /**
     * Stops the video that VideoLoader is playing, if any.
     */
    public static void stop() {
        TextureVideoView video = VideoLoader.currentVideo;
        if (video != null) {
            video.stop();
        }
    }
}
