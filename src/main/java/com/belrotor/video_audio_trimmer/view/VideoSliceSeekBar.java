/*
 * Maps values from 0 to mMaxValue onto the width lying between two thumb radii and lets a touch
 * drag whichever thumb is nearer, keeping the left value no greater than the right. Each move
 * reports both values to the listener and redraws. setMaxValue resets the slice to the whole
 * range, and the playing mark follows videoPlayingProgress until removeVideoStatusThumb hides it.
 */
package com.belrotor.video_audio_trimmer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar from 0 to its maximum value with two thumbs bounding a slice, and a mark where playback
 * is.
 */
public class VideoSliceSeekBar extends View {

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    private static final int THUMB_RADIUS = 20;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SeekBarChangeListener mListener;
    private int mMaxValue = 100, mLeftProgress = 0, mRightProgress = 100;
    // The playing mark is hidden while negative.
    private int mPlayingProgress = -1;
    private boolean mSliceBlocked, mLeftDragged;

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(8);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        mListener = listener;
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        mLeftProgress = 0;
        mRightProgress = maxValue;
        invalidate();
    }

    public int getLeftProgress() {
        return mLeftProgress;
    }

    public int getRightProgress() {
        return mRightProgress;
    }

    public void videoPlayingProgress(int progress) {
        mPlayingProgress = progress;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        mPlayingProgress = -1;
        invalidate();
    }

    public void setSliceBlocked(boolean isBlocked) {
        mSliceBlocked = isBlocked;
    }

    private float toX(int value) {
        // Turns a value into a pixel: on a 440 px wide bar with a maximum of 100, value 50 lands
        // at 20 + 400 × 50 / 100 = 220.
        return THUMB_RADIUS + (getWidth() - 2f * THUMB_RADIUS) * value / mMaxValue;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A blocked bar declines the touch, so the view receives none of that gesture's later
        // events.
        if (mSliceBlocked) {
            return false;
        }
        float x = event.getX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The thumb nearer the touch is the one dragged.
            mLeftDragged = Math.abs(x - toX(mLeftProgress)) <= Math.abs(x - toX(mRightProgress));
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Inverts toX and truncates: x = 220 on that bar gives 50, and x = 10 gives -2, which
            // the clamps below lift to 0 for the left thumb.
            int value = (int) ((x - THUMB_RADIUS) * mMaxValue / (getWidth() - 2f * THUMB_RADIUS));
            if (mLeftDragged) {
                mLeftProgress = Math.max(0, Math.min(value, mRightProgress));
            } else {
                // When both thumbs sit together, the tie in ACTION_DOWN picks the left one, which
                // can then only move left.
                mRightProgress = Math.max(mLeftProgress, Math.min(value, mMaxValue));
            }
            if (mListener != null) {
                mListener.SeekBarValueChanged(mLeftProgress, mRightProgress);
            }
            invalidate();
        }
        // Consuming ACTION_DOWN keeps the gesture's moves coming; ACTION_UP changes nothing.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(toX(0), y, toX(mMaxValue), y, mPaint);
        mPaint.setColor(Color.rgb(25, 118, 210));
        canvas.drawLine(toX(mLeftProgress), y, toX(mRightProgress), y, mPaint);
        mPaint.setColor(Color.rgb(255, 152, 0));
        canvas.drawCircle(toX(mLeftProgress), y, THUMB_RADIUS, mPaint);
        canvas.drawCircle(toX(mRightProgress), y, THUMB_RADIUS, mPaint);
        if (mPlayingProgress >= 0) {
            mPaint.setColor(Color.RED);
            canvas.drawCircle(toX(mPlayingProgress), y, THUMB_RADIUS / 2f, mPaint);
        }
    }
}
