/*
 * Queries the media store's external audio table for each file's display name and data path and
 * wraps every row in a VideoInfo, keeping the order the provider returns.
 */
package com.belrotor.video_audio_trimmer.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.belrotor.video_audio_trimmer.models.VideoInfo;

import java.util.ArrayList;

public class TrimVideoUtil {

    /**
     * Every audio file that the media store lists, with its name and path.
     */
    public static ArrayList<VideoInfo> getAllAudioFiles(Context mContext) {
        ArrayList<VideoInfo> audios = new ArrayList<>();
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA}, null, null, null);
        // A null cursor from the query gives an empty list rather than an error.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                audios.add(new VideoInfo(
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))));
            }
            // Closed once all rows are read, since the cursor holds the query's resources.
            cursor.close();
        }
        return audios;
    }
}
