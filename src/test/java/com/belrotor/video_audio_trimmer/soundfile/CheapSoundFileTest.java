/*
 * Checks the mp3 reader against a bundled tone whose frame layout is known. It covers counting
 * frames, skipping an ID3v2 tag, stopping when the progress listener returns false, and rejecting
 * other extensions and files that hold no frame. It also writes a range of frames and reads it
 * back with the same gains.
 */
package com.belrotor.video_audio_trimmer.soundfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class CheapSoundFileTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    // lame wrote it as 156 frames of 576 samples at 22050 Hz, with no tag.
    private final String tone = getClass().getResource("/tone.mp3").getPath();

    @Test
    public void readsTheFramesOfAnMp3Only() throws IOException {
        // The listener receives a fraction of progress, and returning true lets the read continue
        // to the end.
        CheapSoundFile soundFile = CheapSoundFile.create(tone, fraction -> true);
        assertEquals(156, soundFile.getNumFrames());
        assertEquals(22050, soundFile.getSampleRate());
        assertEquals(576, soundFile.getSamplesPerFrame());

        // An ID3v2 tag of 1000 bytes whose body holds frames: they are the tag's, not the file's.
        byte[] mp3 = Files.readAllBytes(Paths.get(tone));
        File tagged = temp.newFile("tagged.mp3");
        // A ten-byte ID3v2 header comes first, followed by a 1000-byte body copied from the start
        // of the same mp3. Real frame headers therefore lie inside the tag. A count of 156 shows
        // that the reader jumps over the whole tag instead of scanning it.
        Files.write(tagged.toPath(), new byte[]{'I', 'D', '3', 4, 0, 0, 0, 0, 7, 104});
        Files.write(tagged.toPath(), Arrays.copyOf(mp3, 1000), java.nio.file.StandardOpenOption.APPEND);
        Files.write(tagged.toPath(), mp3, java.nio.file.StandardOpenOption.APPEND);
        assertEquals(156, CheapSoundFile.create(tagged.getPath(), fraction -> true).getNumFrames());

        // Returning false from the listener stops the read after the first frame.
        assertEquals(1, CheapSoundFile.create(tone, fraction -> false).getNumFrames());
        // A .wav name yields null rather than a reader or an exception.
        assertNull(CheapSoundFile.create("song.wav", fraction -> true));
    }

    @Test(expected = IOException.class)
    public void aFileWithNoFrameThrows() throws IOException {
        File text = temp.newFile("text.mp3");
        Files.write(text.toPath(), "no audio here".getBytes());
        // Text bytes hold no frame, so create must throw IOException instead of returning a reader
        // with zero frames.
        CheapSoundFile.create(text.getPath(), fraction -> true);
    }

    @Test
    public void writtenFramesReadBack() throws IOException {
        CheapSoundFile soundFile = CheapSoundFile.create(tone, fraction -> true);
        File part = temp.newFile("part.mp3");
        // Writes frames 10 through 59. The 50 frames that read back show the third argument is a
        // count, not an end index.
        soundFile.WriteFile(part, 10, 50);
        CheapSoundFile written = CheapSoundFile.create(part.getPath(), fraction -> true);
        assertEquals(50, written.getNumFrames());
        // The copy's gains must equal source gains 10 to 59, and copyOf limits the comparison to
        // the first 50 written entries.
        assertArrayEquals(Arrays.copyOfRange(soundFile.getFrameGains(), 10, 60), Arrays.copyOf(written.getFrameGains(), 50));
    }
}
