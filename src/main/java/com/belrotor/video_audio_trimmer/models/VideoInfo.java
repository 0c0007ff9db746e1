package com.belrotor.video_audio_trimmer.models;

/**
 * One media file of the device: its display name and its path.
 */
public class VideoInfo {

    private String videoName;
    private String videoPath;

    /**
     * Also holds audio files, since TrimVideoUtil fills it from the media store's audio list.
     */
    public VideoInfo(String videoName, String videoPath) {
        this.videoName = videoName;
        this.videoPath = videoPath;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
