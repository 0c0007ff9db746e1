/*
 * Animates a row of coloured bar views by rescaling each one vertically every 50 ms from a
 * Runnable that posts itself again. animateBars starts the loop at most once and stopBars removes
 * it. The bars exist only after setBarCount has built them, and the loop touches only the children
 * present at each tick.
 */
package com.belrotor.video_audio_trimmer.view;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of bars whose heights rise and fall while animating; one round of the animation lasts the
 * animation duration.
 */
public class EqualizerView extends LinearLayout {

    private int mBarWidth = 10;
    private int mDuration = 1000;
    private boolean mAnimating;

    private final Runnable mAnimation = new Runnable() {
        @Override
        public void run() {
            // Gives the place in the current round from the clock: with a 1000 ms duration, an
            // uptime of 12250 ms gives 0.25.
            double fraction = (double) (SystemClock.uptimeMillis() % mDuration) / mDuration;
            for (int i = 0; i < getChildCount(); i++) {
                // Each bar's height runs from 10% to 100% of its layout height and peaks twice a
                // round, where 2 × fraction + 0.37 × index is a whole number plus one half; the
                // 0.37 shift keeps neighbouring bars out of step.
                getChildAt(i).setScaleY(0.1f + 0.9f * (float) Math.abs(Math.sin(Math.PI * (2 * fraction + i * 0.37))));
            }
            postDelayed(this, 50);
        }
    };

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBarCount(int barCount) {
        removeAllViews();
        for (int i = 0; i < barCount; i++) {
            View bar = new View(getContext());
            bar.setBackgroundColor(Color.rgb(255, 152, 0));
            LayoutParams params = new LayoutParams(mBarWidth, LayoutParams.MATCH_PARENT);
            params.rightMargin = 2;
            addView(bar, params);
        }
    }

    public void setBarWidth(int barWidth) {
        mBarWidth = barWidth;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getLayoutParams().width = barWidth;
        }
        requestLayout();
    }

    public void setAnimationDuration(int duration) {
        mDuration = duration;
    }

    public void animateBars() {
        if (!mAnimating) {
            mAnimating = true;
            post(mAnimation);
        }
    }

    public void stopBars() {
        mAnimating = false;
        removeCallbacks(mAnimation);
    }
}
