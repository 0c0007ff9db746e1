/*
 * Single callback signalling that a video has been prepared.
 */
package com.belrotor.video_audio_trimmer.videotrim.interfaces;

public interface OnK4LVideoListener {
    void onVideoPrepared();
}
