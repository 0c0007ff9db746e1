package com.belrotor.video_audio_trimmer.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belrotor.video_audio_trimmer.ZApplication;

/**
 * Tells whether the device is online, through the Application instance since callers have no
 * Context.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) ZApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no default network. Both that case and a network still
        // connecting give false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
