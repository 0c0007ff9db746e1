/*
 * Drives the audio trimmer screen under Robolectric the way a user reaches it, then checks its
 * playback, pausing, slice dragging and trimming. openTrimmer puts tone.mp3 on the device through
 * Start, opens the launcher list, taps the first row and builds the AudioTrimmer from the intent
 * that tap started. The static player is captured by a media player create listener and lets each
 * test query the real playback state. Drags and trims go through the views' own touch and click
 * handlers, and each trim is judged by the intent the trimmer starts next.
 */
package com.belrotor.video_audio_trimmer.activity;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrotor.video_audio_trimmer.R;
import com.belrotor.video_audio_trimmer.Start;
import com.belrotor.video_audio_trimmer.ZApplication;
import com.belrotor.video_audio_trimmer.soundfile.CheapSoundFile;
import com.belrotor.video_audio_trimmer.utils.ConstantFlag;
import com.belrotor.video_audio_trimmer.view.VideoSliceSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;

/**
 * Native graphics makes drawing into a Bitmap really set pixels, which waveformShown reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AudioTrimmerTest {

    /**
     * Holds the media player created most recently, set by the create listener that openTrimmer
     * installs.
     */
    static MediaPlayer player;

    /**
     * Opens the trimmer as the app does: tone.mp3 (4.075 s) on the device, the list, a tap on its
     * row.
     */
    static ActivityController<AudioTrimmer> openTrimmer() throws Exception {
        Start.showOnDevice(new File(AudioTrimmerTest.class.getResource("/tone.mp3").getPath()));
        // Installed before the list starts, so the captured player is the trimmer's own.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        Activity list = Start.start();
        ((RecyclerView) list.findViewById(R.id.audio_select_recyclerview)).getChildAt(0).performClick();
        // The list's shadow records the row's tap instead of running it, and the recorded intent
        // builds and sets up the trimmer.
        return Robolectric.buildActivity(AudioTrimmer.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean waveformShown(Activity activity) {
        View waveform = activity.findViewById(R.id.wavefrimview);
        Bitmap bitmap = Bitmap.createBitmap(waveform.getWidth(), waveform.getHeight(), Bitmap.Config.ARGB_8888);
        waveform.draw(new Canvas(bitmap));
        // A fresh bitmap is all 0, fully transparent, so only drawing over the view's centre makes
        // that pixel non-zero; once it has a sound file, WaveformView draws every column at least
        // 1 px either side of its centre.
        return bitmap.getPixel(waveform.getWidth() / 2, waveform.getHeight() / 2) != 0;
    }

    private static Intent trim(AudioTrimmer trimmer) throws InterruptedException {
        trimmer.findViewById(R.id.mBtnTrim).performClick();
        // Polls for at most 100 × 50 ms = 5 s until the trimmer finishes, then returns the intent
        // it started, or null if it started none.
        for (int i = 0; i < 100 && !trimmer.isFinishing(); i++) {
            Thread.sleep(50);
        }
        return shadowOf(trimmer).getNextStartedActivity();
    }

    /** A device whose external storage is unavailable. */
    public static class NoExternalStorage extends ZApplication {
        @Override
        public File getExternalCacheDir() {
            // Matches a device that has no usable external storage.
            return null;
        }
    }

    private static void drag(View view, float from, float to) {
        // obtain takes down time, event time, action, x, y and meta state; the y of 10 plays no
        // part because VideoSliceSeekBar reads only x.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 10, 0));
    }

    @Test
    public void opensAnMp3AndPlaysItInALoop() throws Exception {
        AudioTrimmer trimmer = openTrimmer().get();
        assertEquals("00:04", text(trimmer, R.id.right_pointer));
        assertTrue(waveformShown(trimmer));
        assertTrue(player.isPlaying());
        View bar = ((ViewGroup) trimmer.findViewById(R.id.equalizer)).getChildAt(0);
        float height = bar.getScaleY();

        // 2.1 s into playback the centre time reads 00:02 and the equalizer bar has moved.
        ShadowLooper.idleMainLooper(2100, MILLISECONDS);
        assertEquals("00:02", text(trimmer, R.id.center_pointer));
        assertNotEquals(height, bar.getScaleY(), 0f);
        // At 5.1 s, past the 4.075 s end, playback has wrapped to about 1.0 s and is still
        // playing.
        ShadowLooper.idleMainLooper(3000, MILLISECONDS);
        assertTrue(player.isPlaying());
        assertEquals("00:01", text(trimmer, R.id.center_pointer));
    }

    @Test
    public void aMissingFileStillOpensTheScreenWithNoWaveform() {
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.mp3").getPath();
        // As a device does, the player refuses the path, and reports start() in its idle state as
        // an error.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new FileNotFoundException(path));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
        // The intent carries only the path under VIDEO_KEY.
        AudioTrimmer trimmer = Robolectric.buildActivity(AudioTrimmer.class,
                new Intent().putExtra(ConstantFlag.VIDEO_KEY, path)).setup().get();
        assertFalse(waveformShown(trimmer));
    }

    @Test
    public void leavingPausesAndComingBackResumes() throws Exception {
        ActivityController<AudioTrimmer> controller = openTrimmer();
        View bar = ((ViewGroup) controller.get().findViewById(R.id.equalizer)).getChildAt(0);
        controller.pause();
        assertFalse(player.isPlaying());
        float height = bar.getScaleY();
        ShadowLooper.idleMainLooper(5000, MILLISECONDS);
        assertEquals(height, bar.getScaleY(), 0f);
        // Nothing polls the paused player.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        controller.resume();
        assertTrue(player.isPlaying());
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertNotEquals(height, bar.getScaleY(), 0f);
        assertEquals("00:01", text(controller.get(), R.id.center_pointer));

        // A full teardown must leave the player in END, the state that release moves it to.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void draggingTheThumbsChoosesTheSliceThatPlays() throws Exception {
        ActivityController<AudioTrimmer> controller = openTrimmer();
        AudioTrimmer trimmer = controller.get();
        VideoSliceSeekBar seekBar = (VideoSliceSeekBar) trimmer.findViewById(R.id.seek_bar);
        // Drags the left thumb from 0 to a third of the width, then the right thumb from the far
        // end to three quarters; each ACTION_DOWN picks the thumb nearer its x.
        drag(seekBar, 0, seekBar.getWidth() / 3f);
        drag(seekBar, seekBar.getWidth(), seekBar.getWidth() * 3 / 4f);
        // Runs the tasks the drags queued before any position is read.
        ShadowLooper.idleMainLooper();
        int left = seekBar.getLeftProgress(), right = seekBar.getRightProgress();
        assertEquals("00:01", text(trimmer, R.id.left_pointer));
        assertEquals("00:03", text(trimmer, R.id.right_pointer));
        // The player sits at the left value, so the bar's values count milliseconds.
        assertEquals(left, player.getCurrentPosition());

        // Playback reaches the right thumb after right - left ms, and goes back to the left one.
        ShadowLooper.idleMainLooper(right - left + 300, MILLISECONDS);
        // Allows up to 400 ms past left, covering the extra 300 ms idled.
        assertTrue(player.getCurrentPosition() >= left && player.getCurrentPosition() < left + 400);
        // Still so after leaving and coming back.
        controller.pause().resume();
        ShadowLooper.idleMainLooper(right - left, MILLISECONDS);
        // After a pause and resume, one more slice length still leaves playback short of the right
        // thumb.
        assertTrue(player.getCurrentPosition() < right);
    }

    @Test
    public void trimWritesTheSliceBetweenTheThumbsOrPassesTheWholeFile() throws Exception {
        AudioTrimmer trimmer = openTrimmer().get();
        Intent save = trim(trimmer);
        // With the thumbs untouched, the started intent carries the source path itself.
        assertEquals(trimmer.getIntent().getStringExtra(ConstantFlag.VIDEO_KEY), save.getStringExtra(ConstantFlag.AUDIO));
        assertEquals(1000, save.getIntExtra(ConstantFlag.AUDIO_DURATION, 0));

        // Two trims in a row get the names test.mp3 and test1.mp3 in the external cache, so the
        // second trim does not overwrite the first.
        for (String name : new String[]{"test.mp3", "test1.mp3"}) {
            trimmer = openTrimmer().get();
            VideoSliceSeekBar seekBar = (VideoSliceSeekBar) trimmer.findViewById(R.id.seek_bar);
            drag(seekBar, 0, seekBar.getWidth() / 2f);
            save = trim(trimmer);
            assertEquals(Save_Audio_activity.class.getName(), save.getComponent().getClassName());
            String path = save.getStringExtra(ConstantFlag.AUDIO);
            assertEquals(new File(trimmer.getExternalCacheDir(), name).getPath(), path);
            // From 2 s to 4 s at 22050 Hz and 576 samples a frame: frames 77 to 153.
            assertEquals(76, CheapSoundFile.create(path, fraction -> true).getNumFrames());
            // The duration extra is the slice's 2 s, in ms.
            assertEquals(2000, save.getIntExtra(ConstantFlag.AUDIO_DURATION, 0));
        }

        // The right thumb alone: from 0 s to 3 s, frames 0 to 115.
        trimmer = openTrimmer().get();
        VideoSliceSeekBar seekBar = (VideoSliceSeekBar) trimmer.findViewById(R.id.seek_bar);
        drag(seekBar, seekBar.getWidth(), seekBar.getWidth() * 3 / 4f);
        save = trim(trimmer);
        // 3 × 22050 / 576 = 114.8 rounds to 115 frames, which is 3000 ms.
        assertEquals(115, CheapSoundFile.create(save.getStringExtra(ConstantFlag.AUDIO), fraction -> true).getNumFrames());
        assertEquals(3000, save.getIntExtra(ConstantFlag.AUDIO_DURATION, 0));
    }

    @Test
    @Config(application = NoExternalStorage.class)
    public void withoutExternalStorageTrimWritesIntoTheAppsCache() throws Exception {
        AudioTrimmer trimmer = openTrimmer().get();
        VideoSliceSeekBar seekBar = (VideoSliceSeekBar) trimmer.findViewById(R.id.seek_bar);
        drag(seekBar, 0, seekBar.getWidth() / 2f);
        // With no external cache, the trim lands in the internal cache folder, still named
        // test.mp3.
        assertEquals(new File(trimmer.getCacheDir(), "test.mp3").getPath(), trim(trimmer).getStringExtra(ConstantFlag.AUDIO));
    }
}
