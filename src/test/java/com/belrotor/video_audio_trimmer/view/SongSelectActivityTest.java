/*
 * Tests the song list screen with Robolectric. Start puts two copies of the bundled tone on the
 * device, and the list is then launched. The tests check the row titles, the app folder on
 * external storage, and the banner with and without a network. They also check the back button and
 * the intent that a row tap starts.
 */
package com.belrotor.video_audio_trimmer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrotor.video_audio_trimmer.R;
import com.belrotor.video_audio_trimmer.Start;
import com.belrotor.video_audio_trimmer.activity.AudioTrimmer;
import com.belrotor.video_audio_trimmer.utils.ConstantFlag;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongSelectActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Gives the list two rows with different titles by copying the tone under a second name. It
     * returns the paths from Start.showOnDevice so the tap test can compare one of them with the
     * intent extra.
     */
    private List<String> twoSongsOnDevice() throws Exception {
        File tone = new File(getClass().getResource("/tone.mp3").getPath());
        File other = temp.newFile("other.mp3");
        // REPLACE_EXISTING is needed because newFile has already created an empty other.mp3.
        Files.copy(tone.toPath(), other.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return Start.showOnDevice(tone, other);
    }

    private static View row(Activity list, int index) {
        // getChildAt indexes laid-out child views, so an index equals a list position only while
        // all rows are on screen, as they are with two songs.
        return ((RecyclerView) list.findViewById(R.id.audio_select_recyclerview)).getChildAt(index);
    }

    @Test
    public void startListsTheSongsShowsTheBannerAndBackCloses() throws Exception {
        twoSongsOnDevice();
        Activity list = Start.start();
        assertEquals("tone.mp3", ((TextView) row(list, 0).findViewById(R.id.row_title)).getText().toString());
        assertEquals("other.mp3", ((TextView) row(list, 1).findViewById(R.id.row_title)).getText().toString());
        // Launching the list must create the AudioVideoTrim folder, the same folder the save
        // screen writes into.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "AudioVideoTrim").isDirectory());
        assertEquals(View.VISIBLE, list.findViewById(R.id.adViewMySong).getVisibility());

        list.findViewById(R.id.mBtnBack).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void offlineTheBannerIsGone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the active network info makes the device look offline. In that case the banner
        // must be GONE so it takes no space.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, Start.start().findViewById(R.id.adViewMySong).getVisibility());
    }

    @Test
    public void aTapOnARowOpensTheTrimmerOnThatSong() throws Exception {
        List<String> paths = twoSongsOnDevice();
        Activity list = Start.start();
        // Tapping the second row checks that the click carries that row's own path and not the
        // first song's.
        row(list, 1).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(AudioTrimmer.class.getName(), intent.getComponent().getClassName());
        // The song path travels under the VIDEO_KEY extra even though it is audio.
        assertEquals(paths.get(1), intent.getStringExtra(ConstantFlag.VIDEO_KEY));
    }
}
