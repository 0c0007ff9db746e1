/*
 * Holds intent extra keys for media paths, media type, audio name and duration, plus integer codes
 * for permission requests and fetch progress. SongSelectActivity uses VIDEO_KEY to send the picked
 * audio file's path.
 */
package com.belrotor.video_audio_trimmer.utils;

public class ConstantFlag {

    public static final int DEFAULT_LIMIT = 100;
    public static final String AUDIO_NAME = "audioname";
    public static final String AUDIO_DURATION = "audioduration";
    public static final String MEDIA_TYPE = "media_type";
    /**
     * This key carries audio paths as well as video ones.
     */
    public static final String VIDEO_KEY = "VideoPath";
    public static final String AUDIO = "audio";
    public static final String VIDEO = "video";
    public static final String GIF_KEY = "GifPath";
    public static final String SAVE_GIF_KEY = "save_GifPath";
    public static final String OPERATION_KEY = "operation_key";
    public static final String IS_GIF = "isGif";
    public static final String NOT_SAVE = "notSave";
    public static final String IS_VIDEO = "isVideo";
    /**
     * Permission codes are in the 1000s and fetch-status codes in the 2000s.
     */
    public static final int PERMISSION_REQUEST_CODE = 1000;
    public static final int PERMISSION_GRANTED = 1001;
    public static final int FETCH_STARTED = 2001;
    public static final int FETCH_COMPLETED = 2002;
    public static final int ERROR = 2005;

}
