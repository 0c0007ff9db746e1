package com.belrotor.video_audio_trimmer.videotrim.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The range seek bar that OnRangeSeekBarListener reports on; nothing in the app shows it yet.
 */
public class RangeSeekBarView extends View {

    /**
     * This is the only constructor, so the view can be made from layout XML.
     */
    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
