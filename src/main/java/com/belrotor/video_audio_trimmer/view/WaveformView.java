/*
 * Renders the per-frame gains of a CheapSoundFile as one vertical line per pixel column, scaled
 * between the file's quietest and loudest frames. It forwards touches and flings to a
 * WaveformListener, which also hears after every draw whether or not a file is set.
 * secondsToFrames converts times into frame indexes of the same file.
 */
package com.belrotor.video_audio_trimmer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.belrotor.video_audio_trimmer.soundfile.CheapSoundFile;

/**
 * Draws the frames of a sound file as a waveform across the view's width, and reports touches to
 * its listener.
 */
public class WaveformView extends View {

    public interface WaveformListener {
        void waveformTouchStart(float x);

        void waveformTouchMove(float x);

        void waveformTouchEnd();

        void waveformFling(float x);

        void waveformDraw();
    }

    private final Paint mPaint = new Paint();
    private final GestureDetector mGestureDetector;
    private CheapSoundFile mSoundFile;
    private WaveformListener mListener;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.rgb(25, 118, 210));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // The listener is used here and in onTouchEvent without a null check, so
                // setListener has to come before any touch; the fling passes its horizontal
                // velocity.
                mListener.waveformFling(vx);
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        mListener = listener;
    }

    public void setSoundFile(CheapSoundFile soundFile) {
        mSoundFile = soundFile;
        invalidate();
    }

    public int secondsToFrames(double seconds) {
        // Rounds to the nearest frame: 2 s at 22050 Hz with 576 samples a frame is 76.56, so frame
        // 77.
        return (int) (seconds * mSoundFile.getSampleRate() / mSoundFile.getSamplesPerFrame() + 0.5);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A fling ends in waveformFling instead of waveformTouchEnd, since the detector reports
        // the ACTION_UP it handled.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mListener.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.waveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                mListener.waveformTouchEnd();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSoundFile != null) {
            int numFrames = mSoundFile.getNumFrames();
            int[] gains = mSoundFile.getFrameGains();
            int min = 255, max = 0;
            for (int i = 0; i < numFrames; i++) {
                min = Math.min(min, gains[i]);
                max = Math.max(max, gains[i]);
            }
            // Each column shows the frame under it, from the quietest frame at the centre line to
            // the loudest at the full height.
            int center = getHeight() / 2;
            for (int x = 0; x < getWidth(); x++) {
                // With a 200 px height (centre 100) and gains from 100 to 200, the loudest frame
                // gets h = 1 + 100 × 99 / 101 = 99. The + 1 in the divisor keeps equal gains from
                // dividing by zero. On a 500 px view over 1000 frames, column 250 shows frame 500.
                int h = 1 + (gains[x * numFrames / getWidth()] - min) * (center - 1) / (max - min + 1);
                canvas.drawLine(x, center - h, x, center + h, mPaint);
            }
        }
        if (mListener != null) {
            mListener.waveformDraw();
        }
    }
}
