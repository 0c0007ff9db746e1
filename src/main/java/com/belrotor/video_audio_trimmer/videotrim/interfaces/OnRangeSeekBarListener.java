/*
 * Receives events from a RangeSeekBarView thumb: creation, drag start, each move and drag stop,
 * each with the thumb's index and current value.
 */
package com.belrotor.video_audio_trimmer.videotrim.interfaces;

import com.belrotor.video_audio_trimmer.videotrim.view.RangeSeekBarView;

public interface OnRangeSeekBarListener {
    void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value);
}
