package com.belrotor.video_audio_trimmer.videotrim.interfaces;

/**
 * Listener for video progress updates
 */

public interface OnProgressVideoListener {

    /**
     * Reports playback position against the maximum, with a scale factor for drawing progress.
     */
    void updateProgress(int time, int max, float scale);
}
