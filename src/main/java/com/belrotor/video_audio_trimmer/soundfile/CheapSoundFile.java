package com.belrotor.video_audio_trimmer.soundfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the MPEG audio frames of an MP3 file without decoding them, keeping one loudness value per
 * frame (its largest global gain) for the waveform, and writes a run of those frames as a new MP3.
 */
public class CheapSoundFile {

    public interface ProgressListener {
        /**
         * Gets the fraction of the file read so far; returning false stops the reading.
         */
        boolean reportProgress(double fractionComplete);
    }

    private static final int[] BITRATES_MPEG1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_MPEG2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    private byte[] mData;
    private int mNumFrames;
    private int[] mFrameOffsets;
    private int[] mFrameLens;
    private int[] mFrameGains;
    private int mSampleRate;
    private int mSamplesPerFrame;

    /**
     * Reads an .mp3 file; any other file gives null.
     */
    public static CheapSoundFile create(String path, ProgressListener progressListener) throws IOException {
        // Only the name's extension decides, and ".MP3" counts too. Callers must handle the null.
        if (!path.toLowerCase().endsWith(".mp3")) {
            return null;
        }
        CheapSoundFile soundFile = new CheapSoundFile();
        soundFile.readFile(new File(path), progressListener);
        return soundFile;
    }

    private void readFile(File inputFile, ProgressListener progressListener) throws IOException {
        RandomAccessFile in = new RandomAccessFile(inputFile, "r");
        // The whole file is kept in memory, and frames are found by their offset into it.
        mData = new byte[(int) in.length()];
        in.readFully(mData);
        in.close();
        // No Layer III frame is shorter than 24 bytes.
        mFrameOffsets = new int[mData.length / 24 + 1];
        mFrameLens = new int[mFrameOffsets.length];
        mFrameGains = new int[mFrameOffsets.length];

        int pos = 0;
        // For example, size bytes 00 00 02 01 give 2 * 128 + 1 = 257, so frames are sought from
        // byte 267.
        if (mData.length >= 10 && mData[0] == 'I' && mData[1] == 'D' && mData[2] == '3') {
            // An ID3v2 tag: a 10 byte header holding the tag's size as four 7 bit bytes, and a
            // 10 byte footer when flagged.
            pos = 10 + ((mData[6] & 0x7f) << 21 | (mData[7] & 0x7f) << 14 | (mData[8] & 0x7f) << 7 | (mData[9] & 0x7f))
                    + ((mData[5] & 0x10) != 0 ? 10 : 0);
        }
        // Each header needs 4 bytes. Where a byte does not start a valid Layer III header, the
        // scan moves on by one byte.
        while (pos + 4 <= mData.length) {
            int b1 = mData[pos + 1] & 0xff;
            int b2 = mData[pos + 2] & 0xff;
            // Version 3 is MPEG 1, 2 is MPEG 2 and 0 is MPEG 2.5; layer bits 01 are Layer III.
            int version = (b1 >> 3) & 3;
            int bitrateIndex = b2 >> 4;
            int rateIndex = (b2 >> 2) & 3;
            if ((mData[pos] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || version == 1 || (b1 & 6) != 2
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                pos++;
                continue;
            }
            boolean mpeg1 = version == 3;
            // For example, rateIndex 0 gives 44100 Hz for MPEG 1, 22050 Hz for MPEG 2 and 11025 Hz
            // for MPEG 2.5.
            int sampleRate = SAMPLE_RATES[rateIndex] / (mpeg1 ? 1 : version == 2 ? 2 : 4);
            int bitrate = (mpeg1 ? BITRATES_MPEG1 : BITRATES_MPEG2)[bitrateIndex];
            // Bitrates are in kbps. For example, MPEG 1 at 128 kbps and 44100 Hz gives 417 bytes,
            // or 418 with the padding bit.
            int frameLen = (mpeg1 ? 144000 : 72000) * bitrate / sampleRate + ((b2 >> 1) & 1);
            // A frame cut off by the end of the file is left out.
            if (pos + frameLen > mData.length) {
                break;
            }
            // The side info follows the header and its CRC; the part of each granule and channel
            // starts with the length of its coded data, and holds its global gain 21 bits in. A
            // part with no coded data is silent, whatever its gain.
            int channels = (mData[pos + 3] & 0xc0) == 0xc0 ? 1 : 2;
            // Before the first granule, MPEG 1 has 9 bits of main data start, 5 or 3 private bits
            // and 4 scfsi bits per channel. MPEG 2 has 8 bits plus 1 or 2.
            int bit = (pos + ((b1 & 1) == 0 ? 6 : 4)) * 8 + (mpeg1 ? 9 + (channels == 1 ? 5 : 3) + 4 * channels : 8 + channels);
            int gain = 0;
            for (int i = 0; i < (mpeg1 ? 2 : 1) * channels; i++) {
                // Each granule and channel part is 59 bits in MPEG 1 and 63 in MPEG 2, whose scale
                // factor field is wider.
                int at = bit + i * (mpeg1 ? 59 : 63);
                if (readBits(at, 12) > 0) {
                    gain = Math.max(gain, readBits(at + 21, 8));
                }
            }
            mFrameOffsets[mNumFrames] = pos;
            mFrameLens[mNumFrames] = frameLen;
            mFrameGains[mNumFrames] = gain;
            mNumFrames++;
            // The values of the last frame read stand for the whole file.
            mSampleRate = sampleRate;
            mSamplesPerFrame = mpeg1 ? 1152 : 576;
            pos += frameLen;
            // Stopping here keeps the frames read so far.
            if (!progressListener.reportProgress((double) pos / mData.length)) {
                break;
            }
        }
        // So every CheapSoundFile returned holds at least one frame.
        if (mNumFrames == 0) {
            throw new IOException("No MPEG audio frame in " + inputFile);
        }
    }

    /**
     * Reads count bits, most significant first, starting at bit offset at, out of a 3 byte window.
     * So (at & 7) + count must not exceed 24. For example, at 13 with count 8 takes the last 3
     * bits of byte 1 and the first 5 of byte 2.
     */
    private int readBits(int at, int count) {
        int word = (mData[at >> 3] & 0xff) << 16 | (mData[(at >> 3) + 1] & 0xff) << 8 | (mData[(at >> 3) + 2] & 0xff);
        return (word >> (24 - (at & 7) - count)) & ((1 << count) - 1);
    }

    /**
     * Writes numFrames frames from startFrame, those past the end left out.
     */
    public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
        FileOutputStream out = new FileOutputStream(outputFile);
        // Frames are copied byte for byte. A numFrames of 0 or less gives an empty file.
        for (int i = startFrame; i < Math.min(startFrame + numFrames, mNumFrames); i++) {
            out.write(mData, mFrameOffsets[i], mFrameLens[i]);
        }
        out.close();
    }

    public int getNumFrames() {
        return mNumFrames;
    }

    /**
     * This is the array itself, and it is longer than the frame count. Entries past getNumFrames()
     * are 0.
     */
    public int[] getFrameGains() {
        return mFrameGains;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getSamplesPerFrame() {
        return mSamplesPerFrame;
    }
}
