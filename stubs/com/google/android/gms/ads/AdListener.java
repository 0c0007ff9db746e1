package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener; the stand-in ads never load, so it is never called.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
