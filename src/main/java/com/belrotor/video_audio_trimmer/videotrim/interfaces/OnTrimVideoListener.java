/*
 * Trim callbacks for start, error text, cancel, the result Uri and per-index position updates.
 */
package com.belrotor.video_audio_trimmer.videotrim.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {
    void onError(String message);
    void getResult(Uri uri);
    void cancelAction();
    void onTrimStarted();
    void getPosition(int index, int minPosition);
}
