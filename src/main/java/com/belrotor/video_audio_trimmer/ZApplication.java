/*
 * Initializes the BaseUtils library with the application context at startup and keeps a static
 * reference to the running Application.
 */
package com.belrotor.video_audio_trimmer;

import android.app.Application;

import iknow.android.utils.BaseUtils;

public class ZApplication extends Application {

    private static ZApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        BaseUtils.init(this);
        mInstance = this;
    }

    public static synchronized ZApplication getInstance() {
        return mInstance;
    }
}
