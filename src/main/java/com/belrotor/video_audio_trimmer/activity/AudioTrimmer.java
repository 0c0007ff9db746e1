/*
 * Plays the audio file named in the intent extras in a looping MediaPlayer, shows its waveform and
 * a two-thumb slice bar, and writes the chosen slice to a new .mp3 in the cache directory before
 * handing it to Save_Audio_activity. Moving a thumb sets whole-second bounds in mStartPos and
 * mEndPos and restarts playback from the left thumb. A Handler-based observer polls the player
 * about every 50 ms to update the time label and playhead, and jumps back to the slice start once
 * playback passes the right thumb. onPause and onResume stop and restart both the player and this
 * polling. Banner and interstitial ads are requested only when a connection is reported in
 * onCreate.
 */
package com.belrotor.video_audio_trimmer.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotor.video_audio_trimmer.R;
import com.belrotor.video_audio_trimmer.network.ConnectivityReceiver;
import com.belrotor.video_audio_trimmer.soundfile.CheapSoundFile;
import com.belrotor.video_audio_trimmer.utils.ConstantFlag;
import com.belrotor.video_audio_trimmer.view.EqualizerView;
import com.belrotor.video_audio_trimmer.view.VideoSliceSeekBar;
import com.belrotor.video_audio_trimmer.view.WaveformView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;

public class AudioTrimmer extends AppCompatActivity implements View.OnClickListener, WaveformView.WaveformListener {
    private static final String TAG = "AudioTrimmer";
    private WaveformView mWaveformView;
    private VideoSliceSeekBar seekbar = null;
    private MediaPlayer player = null;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    /**
     * Connectivity snapshot taken once in onCreate; it decides whether any ad is loaded.
     */
    boolean isConnected;
    private String mFinalPath;
    private CheapSoundFile mSoundFile;
    private EqualizerView mEqualizerView;
    /**
     * Left thumb position in milliseconds that playback was last restarted from; the observer
     * seeks back here when the slice end is reached.
     */
    int startPos;
    /**
     * Slice bounds in whole seconds, truncated from milliseconds by integer division. oneTimeFlag
     * stays 0 until the first thumb change, and until then the observer skips its end-of-slice
     * check.
     */
    private int mStartPos, mEndPos, oneTimeFlag;
    TextView textViewLeft, centerPoint, textViewRight;
    private Typeface tf;
    private TextView toolbarTitle;
    final int min = 1, max = 3;
    String path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //To Give full FullScrennContetn
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_trimmer);

        tf = Typeface.createFromAsset(getAssets(), "fonts/aftaserifthin.otf");


        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            // path stays empty when the activity is started without extras.
            path = bd.getString(ConstantFlag.VIDEO_KEY);
        }


        toolbarTitle = (TextView) findViewById(R.id.titleBar);
        toolbarTitle.setTypeface(tf);

        mEqualizerView = (EqualizerView) findViewById(R.id.equalizer);
        mEqualizerView.setBarCount(200);
        mEqualizerView.setAnimationDuration(10000);
        mEqualizerView.setBarWidth(15);
        mEqualizerView.animateBars();


        mWaveformView = (WaveformView) findViewById(R.id.wavefrimview);
        mWaveformView.setListener(this);

        // Returning true from reportProgress lets the parse run to completion.
        CheapSoundFile.ProgressListener listener = new CheapSoundFile.ProgressListener() {
            public boolean reportProgress(double fractionComplete) {
                return true;
            }
        };
        try {
            mSoundFile = CheapSoundFile.create(path, listener);
        } catch (IOException e) {
            e.printStackTrace();
        }


        // When parsing throws, mSoundFile stays null and the waveform view is given no data.
        if (mSoundFile != null) {
            mWaveformView.setSoundFile(mSoundFile);
        }


        textViewLeft = (TextView) findViewById(R.id.left_pointer);
        textViewLeft.setTypeface(tf);
        centerPoint = (TextView) findViewById(R.id.center_pointer);
        centerPoint.setTypeface(tf);
        textViewRight = (TextView) findViewById(R.id.right_pointer);
        textViewRight.setTypeface(tf);

        ImageView btn_back = (ImageView) findViewById(R.id.mBtnBack);
        ImageView btn_trim = (ImageView) findViewById(R.id.mBtnTrim);

        btn_back.setOnClickListener(this);
        btn_trim.setOnClickListener(this);


        seekbar = (VideoSliceSeekBar) findViewById(R.id.seek_bar);
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // prepare() is synchronous, so getDuration below is valid. An IOException here skips
            // the duration label, the seek-bar range and the thumb listener.
            player.prepare();
            player.setLooping(true);
            player.start();
            // Playback is moved to the left thumb and polling starts only if the player actually
            // began playing.
            if (player.isPlaying()) {
                player.pause();
                player.seekTo(seekbar.getLeftProgress());
                seekbar.videoPlayingProgress(seekbar.getLeftProgress());
                player.start();
                videoStateObserver.startVideoProgressObserving();
            }
            int milisecond = player.getDuration();

            // Example: 95500 ms gives 95 s, shown as 01:35; whole hours are dropped by the % 3600.
            int duration = milisecond / 1000;
            int minutes = (duration % 3600) / 60;
            int seconds = duration % 60;
            textViewRight.setText(String.format("%02d:%02d", minutes, seconds));
            mEqualizerView.animateBars();
            // The bar's range is the duration in milliseconds, so thumb values reach the listener
            // in milliseconds too.
            seekbar.setMaxValue(player.getDuration());
            seekbar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
                @Override
                public void SeekBarValueChanged(int leftThumb, int rightThumb) {

                    Log.e("leftThumb:", leftThumb + " rightThumb:" + rightThumb);

                    textViewLeft.setText(getTimeForTrackFormat(leftThumb, true));
                    textViewRight.setText(getTimeForTrackFormat(rightThumb, true));
                    oneTimeFlag = 1;

                    // Example: a leftThumb of 5750 ms gives mStartPos 5.
                    mStartPos = leftThumb / 1000;
                    mEndPos = rightThumb / 1000;
                    // Playback is re-seeked only when the left thumb has moved and the player is
                    // playing. A move of the right thumb alone leaves playback where it is.
                    if (startPos == leftThumb) {
                        startPos = leftThumb;
                    } else if (startPos != leftThumb) {
                        if (player.isPlaying()) {
                            player.pause();
                            player.seekTo(seekbar.getLeftProgress());
                            startPos = leftThumb;
                            seekbar.videoPlayingProgress(seekbar.getLeftProgress());
                            player.start();
                            videoStateObserver.startVideoProgressObserving();
                        }
                    }
                }
            });


        } catch (IOException e) {
            e.printStackTrace();
        }


        mAdView = (AdView) findViewById(R.id.adViewAudioCutter);
        isConnected = ConnectivityReceiver.isConnected();
        if (isConnected) {
            mAdView.setVisibility(View.VISIBLE);
            bannerAds();
            fullscreenAds();
        } else {
            mAdView.setVisibility(View.GONE);
        }

    }


    /**
     * Loads an interstitial and, once it has loaded, passes it to showInterstitial. The
     * test-device id comes from resources.
     */
    private void fullscreenAds() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.adsTestID))
                .build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }

    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            // nextInt(4)+1 yields 1 to 4, so a loaded ad is shown on about one load in four.
            int adChoice = new Random().nextInt(4) + 1;
            Log.e(TAG, "Show ads: " + adChoice);
            if (adChoice == 2) {
                mInterstitialAd.show();
            }
        }
    }

    private void bannerAds() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getResources().getString(R.string.adsTestID))
                .build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtnBack:
                onBackPressed();
                break;
            case R.id.mBtnTrim:
                // Picks an unused name such as test.mp3 or test1.mp3 in the cache directory. The
                // result is null if all 100 names are taken.
                final String outPath = makeRingtoneFilename("test", ".mp3");
                // With the left thumb in the first second and the right one at the end, the whole
                // source file is passed on untrimmed.
                if (mStartPos > 0 || seekbar.getRightProgress() < player.getDuration()) {
                    final double startTime = mStartPos;
                    final double endTime = mEndPos;
                    // The whole-second bounds are converted to the sound file's frame indices;
                    // WriteFile takes a start frame and a frame count.
                    final int startFrame = mWaveformView.secondsToFrames(startTime);
                    final int endFrame = mWaveformView.secondsToFrames(endTime);
                    // The slice's length in milliseconds.
                    final int duration = (int) ((endTime - startTime) * 1000 + 0.5);
                    // Writing runs off the UI thread, and failures are reported through showError.
                    Thread mWriteThread = new Thread() {
                        @Override
                        public void run() {
                            File outFile = new File(outPath);
                            try {
                                mSoundFile.WriteFile(outFile, startFrame, endFrame - startFrame);
                                CheapSoundFile.ProgressListener listener = new CheapSoundFile.ProgressListener() {
                                    public boolean reportProgress(double frac) {
                                        return true;
                                    }

                                };
                                // The written file is parsed again, so output that cannot be read
                                // raises an exception and takes the error path instead of opening
                                // the save screen.
                                CheapSoundFile.create(outPath, listener);
                            } catch (Exception e) {
                                // The exact exception message selects the no-space text; any other
                                // failure shows the generic write error.
                                if ("No space left on device".equals(e.getMessage())) {
                                    showError(getResources().getText(R.string.no_space_error));
                                    return;
                                } else {
                                    showError(getResources().getText(R.string.write_error));
                                    return;
                                }
                            }

                            Intent intent = new Intent(AudioTrimmer.this, Save_Audio_activity.class);
                            intent.putExtra(ConstantFlag.AUDIO, outPath);
                            intent.putExtra(ConstantFlag.AUDIO_NAME, "My Audio");
                            // Example: a slice from 5 s to 12 s passes 7000.
                            intent.putExtra(ConstantFlag.AUDIO_DURATION, duration);
                            startActivity(intent);
                            finish();

                        }
                    };
                    mWriteThread.start();


                } else {

                    // The unchanged source path is handed on, and no new file is written.
                    Intent intent = new Intent(this, Save_Audio_activity.class);
                    intent.putExtra(ConstantFlag.AUDIO, path);
                    intent.putExtra(ConstantFlag.AUDIO_NAME, "My Audio");
                    intent.putExtra(ConstantFlag.AUDIO_DURATION, 1000);
                    startActivity(intent);
                    finish();
                }

                break;
        }
    }


    /**
     * Toasts have to be shown on the UI thread, so the message is posted through runOnUiThread,
     * which lets the writer thread call this.
     */
    private void showError(final CharSequence message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AudioTrimmer.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns the cached temp directory path, computing it on the first call.
     */
    private String getTempVideoPath() {
        // The external cache path is looked up once and reused; the internal cache is used when
        // external storage is unavailable.
        if (mFinalPath == null) {
            File file = getApplicationContext().getExternalCacheDir();
            if (file == null)
                file = getApplicationContext().getCacheDir();
            mFinalPath = file.getAbsolutePath();
        }
        return mFinalPath;
    }

    /**
     * Builds a file path in the temp cache directory that no file yet uses, from the letters and
     * digits of title plus the extension.
     */
    private String makeRingtoneFilename(CharSequence title, String extension) {

        // create Path
        File temp_path = new File(getTempVideoPath());
        if (!temp_path.exists()) {
            System.out.println("No directory");
            temp_path.mkdirs();
        }
        String parentdir = temp_path.getPath().toString();
        File parentDirFile = new File(parentdir);
        parentDirFile.mkdirs();

        String filename = "";
        // Only letters and digits are kept; for example "My Song!" becomes "MySong".
        for (int i = 0; i < title.length(); i++) {
            if (Character.isLetterOrDigit(title.charAt(i)))
                filename += title.charAt(i);
        }

        String path = null;
        // Tries name, name1 and so on up to name99. The first path that cannot be opened for
        // reading is treated as free; if all 100 open, path stays null.
        for (int i = 0; i < 100; i++) {
            String testPath;
            if (i > 0)
                testPath = parentdir + "/" + filename + i + extension;
            else
                testPath = parentdir + "/" + filename + extension;

            try {
                RandomAccessFile f = new RandomAccessFile(new File(testPath), "r");
                f.close();
            } catch (Exception e) {
                // Good, the file didn't exist
                path = testPath;
                break;
            }
        }
        return path;

    }


    @Override
    public void waveformTouchStart(float x) {

    }

    @Override
    public void waveformTouchMove(float x) {

    }

    @Override
    public void waveformTouchEnd() {

    }

    @Override
    public void waveformFling(float x) {

    }

    @Override
    public void waveformDraw() {

    }

    /**
     * Formats milliseconds as minutes:seconds. Example: 65000 gives 01:05 with the flag set and
     * 1:05 without it. Minutes are not wrapped at 60.
     */
    public static String getTimeForTrackFormat(int timeInMills, boolean display2DigitsInMinsSection) {
        String finalTimerString = "";
        int minutes = timeInMills / (1000 * 60);
        int seconds = timeInMills % (1000 * 60) / 1000;
        if (display2DigitsInMinsSection) {
            if (minutes < 10) {
                finalTimerString += "0";
            }
        }
        finalTimerString += minutes + ":";
        if (seconds < 10) {
            finalTimerString += "0";
        }
        finalTimerString += seconds;
        return finalTimerString;
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
        // The equalizer animation is stopped only when playback was actually running.
        if (player.isPlaying()) {
            player.pause();
            mEqualizerView.stopBars();
        }
        // Clearing all queued messages and runnables ends the polling loop. Resetting
        // alreadyStarted lets onResume start polling again.
        videoStateObserver.removeCallbacksAndMessages(null);
        videoStateObserver.alreadyStarted = false;
    }

    @Override
    protected void onResume() {
        // Playback, the equalizer and polling restart whenever a player exists, including the
        // first onResume right after onCreate.
        if (player != null) {
            player.start();
            mEqualizerView.animateBars();
            videoStateObserver.startVideoProgressObserving();
        }
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Releasing the player frees its resources. The observer's pending work was already
        // cleared in onPause, which runs before onDestroy.
        player.release();
    }

    /**
     * Built during field initialization while the activity is constructed on the main thread, so
     * its messages and runnables run on the main looper.
     */
    private StateObserver videoStateObserver = new StateObserver();

    /**
     * Runnable which observes media player state within specific period and do
     * updates for UI
     */

    private class StateObserver extends Handler {
        /**
         * Stops more than one start message from being queued at a time; handleMessage clears it.
         */
        private boolean alreadyStarted = false;

        /**
         * Updates the center time label and the equalizer, then calls startVideoProgressObserving,
         * which sends a message back to handleMessage. The two keep calling each other about every
         * 50 ms.
         */
        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {

                int milisecond = player.getCurrentPosition();

                int duration = milisecond / 1000;
                int minutes = (duration % 3600) / 60;
                int seconds = duration % 60;
                centerPoint.setText(String.format("%02d:%02d", minutes, seconds));
                if (player.isPlaying()) {
                    mEqualizerView.animateBars();
                } else {
                    mEqualizerView.stopBars();
                }

                // Each run re-arms the loop, so polling continues until the activity pauses.
                startVideoProgressObserving();

            }

        };

        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        /**
         * Each tick moves the playhead to the current position. Before any thumb change it only
         * schedules the next tick; afterwards it also checks whether the slice end was reached.
         */
        @Override
        public void handleMessage(Message msg) {
            alreadyStarted = false;

            seekbar.videoPlayingProgress(player.getCurrentPosition());

            if (oneTimeFlag == 0) {
                postDelayed(observerWork, 50);
            } else {
                // Once the position reaches the right thumb, playback jumps back to startPos and
                // restarts, so the slice plays in a loop. If the player is paused, no restart is
                // made and no further tick is scheduled.
                if (!player.isPlaying() || player.getCurrentPosition() >= seekbar.getRightProgress()) {
                    if (player.isPlaying()) {
                        player.pause();
                        player.seekTo(startPos);
                        seekbar.videoPlayingProgress(seekbar.getLeftProgress());
                        player.start();
                        videoStateObserver.startVideoProgressObserving();
                    }
                    seekbar.setSliceBlocked(false);
                    seekbar.removeVideoStatusThumb();

                } else {
                    postDelayed(observerWork, 50);
                }
            }

        }

    }
}
