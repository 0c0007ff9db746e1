/*
 * Tests the save screen with Robolectric. The first test reaches the screen as a user would: it
 * trims in AudioTrimmer and follows the intent that the trim starts. It then checks the saved
 * copy, the toast and the back button. The second test passes an intent naming a file that does
 * not exist and expects the error toast.
 */
package com.belrotor.video_audio_trimmer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.belrotor.video_audio_trimmer.R;
import com.belrotor.video_audio_trimmer.utils.ConstantFlag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class Save_Audio_activityTest {

    @Test
    public void saveCopiesTheAudioIntoTheAppFolderAndBackReturns() throws Exception {
        // The trimmer comes from the AudioTrimmerTest helper, so the save screen gets exactly the
        // intent a real trim click produces.
        AudioTrimmer trimmer = AudioTrimmerTest.openTrimmer().get();
        trimmer.findViewById(R.id.mBtnTrim).performClick();
        Intent intent = shadowOf(trimmer).getNextStartedActivity();
        Save_Audio_activity save = Robolectric.buildActivity(Save_Audio_activity.class, intent).setup().get();

        save.findViewById(R.id.mBtnSave).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "AudioVideoTrim/My Audio.mp3");
        // Comparing bytes with the file named by the AUDIO extra shows that saving is a
        // byte-for-byte copy of the trimmed audio. The toast must show the full path of the saved
        // file.
        assertArrayEquals(Files.readAllBytes(Paths.get(intent.getStringExtra(ConstantFlag.AUDIO))), Files.readAllBytes(saved.toPath()));
        assertEquals(saved.getPath(), ShadowToast.getTextOfLatestToast());

        save.findViewById(R.id.mBtnBack).performClick();
        // Only isFinishing is checked, since the click asks the activity to finish rather than
        // destroying it at once.
        assertTrue(save.isFinishing());
    }

    @Test
    public void aCopyThatFailsTellsWriteError() {
        // The AUDIO path names no existing file, so the copy fails at its source and the screen
        // must show the write_error string instead of a path.
        Intent intent = new Intent().putExtra(ConstantFlag.AUDIO, "/missing/audio.mp3").putExtra(ConstantFlag.AUDIO_NAME, "My Audio");
        Save_Audio_activity save = Robolectric.buildActivity(Save_Audio_activity.class, intent).setup().get();
        save.findViewById(R.id.mBtnSave).performClick();
        assertEquals(save.getString(R.string.write_error), ShadowToast.getTextOfLatestToast());
    }
}
