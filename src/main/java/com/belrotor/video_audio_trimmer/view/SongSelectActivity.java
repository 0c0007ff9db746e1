/*
 * Lists every audio file returned by TrimVideoUtil.getAllAudioFiles in a one-column list and opens
 * AudioTrimmer with the tapped file's path. On creation it also makes an AudioVideoTrim folder on
 * external storage. If ConnectivityReceiver reports a connection at that moment, it also loads a
 * banner ad and an interstitial ad. The banner follows the activity through onResume, onPause and
 * onDestroy, while the interstitial may be shown as soon as it loads.
 */
package com.belrotor.video_audio_trimmer.view;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.belrotor.video_audio_trimmer.R;
import com.belrotor.video_audio_trimmer.activity.AudioTrimmer;
import com.belrotor.video_audio_trimmer.models.VideoInfo;
import com.belrotor.video_audio_trimmer.network.ConnectivityReceiver;
import com.belrotor.video_audio_trimmer.utils.ConstantFlag;
import com.belrotor.video_audio_trimmer.utils.TrimVideoUtil;
import com.belrotor.video_audio_trimmer.widget.SpacesItemDecoration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import iknow.android.utils.callback.SingleCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class SongSelectActivity extends ListActivity {


    RecyclerView videoSelectRecyclerview;
    public ArrayList<VideoInfo> allAudio = new ArrayList<>();
    SimpleCursorAdapter adapter;
    private ImageView btn_back;
    private static final String TAG = "SongSelectActivity";
    private String audioPath;
    private Typeface tf;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    boolean isConnected;
    final int min = 1;
    final int max = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window is made fullscreen before the content view is installed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_select);
        tf=Typeface.createFromAsset(this.getAssets(),"fonts/aftaserifthin.otf");
        TextView titleTxt=findViewById(R.id.titleBar);
        titleTxt.setTypeface(tf);

        // A span count of 1 lays the rows out as a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        allAudio = TrimVideoUtil.getAllAudioFiles(this);
        videoSelectRecyclerview = findViewById(R.id.audio_select_recyclerview);
        videoSelectRecyclerview.addItemDecoration(new SpacesItemDecoration(1));
        videoSelectRecyclerview.setHasFixedSize(true);
        MySongAdapter adapter = new MySongAdapter(this,allAudio);
        videoSelectRecyclerview.setAdapter(adapter);
        videoSelectRecyclerview.setLayoutManager(layoutManager);
        adapter.setItemClickCallback(new SingleCallback<Boolean, VideoInfo>() {
            @Override
            public void onSingleCallback(Boolean isClicked, VideoInfo data) {
                // If data is null, audioPath keeps the path from an earlier tap, or null if there
                // was none, and the editor is still started.
                if (data != null) {
                    audioPath = data.getVideoPath();
                }
                startEditor(audioPath);
            }
        });

        btn_back = findViewById(R.id.mBtnBack);
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        try {
            // The path is built by appending to the external storage root's string form. mkdirs
            // creates any missing parents, its false return when the folder already exists is
            // ignored, and exceptions are only printed.
            String path = Environment.getExternalStorageDirectory() + "/AudioVideoTrim";
            File f = new File(path);
            f.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }


        mAdView = findViewById(R.id.adViewMySong);

        // Connectivity is checked once here, so no ads load if the device connects after the
        // screen opens.
        isConnected = ConnectivityReceiver.isConnected();
        if (isConnected) {
            mAdView.setVisibility(View.VISIBLE);
            bannerAds();
            fullscreenAds();

        } else {
            // Offline, the banner is hidden and mInterstitialAd stays null.
            mAdView.setVisibility(View.GONE);
        }

    }

    private void fullscreenAds() {
        mInterstitialAd = new InterstitialAd(SongSelectActivity.this);
        mInterstitialAd.setAdUnitId(SongSelectActivity.this.getString(R.string.interstitial_full_screen));

        String deviceIdAds = getResources().getString(R.string.adsTestID);

        // The request marks the device whose ID is in the adsTestID resource as a test device.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(deviceIdAds).build();

        mInterstitialAd.loadAd(adRequest);

        // The listener is attached after loadAd, and onAdLoaded calls showInterstitial as soon as
        // an ad arrives.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }

    private void showInterstitial() {

        if (mInterstitialAd.isLoaded()) {
            // nextInt(4) + 1 yields 1 to 4, so only a roll of 2 shows the ad, a one-in-four
            // chance; a roll of 3, for example, leaves the ad loaded but unseen.
            int randomNumber = new Random().nextInt(4) + 1;
            Log.e(TAG, "Show ads: " + randomNumber);
            if (randomNumber == 2){
                mInterstitialAd.show();
            }
        }
    }

    private void bannerAds() {
        String deviceIdAds = getResources().getString(R.string.adsTestID);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(deviceIdAds).build();
        mAdView.loadAd(adRequest);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause, and in onDestroy it is destroyed after
        // super.onDestroy.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    private void startEditor(String path) {

        Intent i = new Intent(SongSelectActivity.this, AudioTrimmer.class);
        // The audio path is sent under the VIDEO_KEY extra.
        i.putExtra(ConstantFlag.VIDEO_KEY, path);
        startActivity(i);
    }
}
