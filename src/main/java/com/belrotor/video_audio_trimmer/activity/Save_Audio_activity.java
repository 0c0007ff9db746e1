/*
 * Shows the name of an audio file in its title bar and, when Save is tapped, copies that file byte
 * for byte into the AudioVideoTrim folder of external storage. The path and the name both arrive
 * as intent extras read once in onCreate, and onClick uses them to build the copy's file name and
 * to report the outcome in a toast.
 */
package com.belrotor.video_audio_trimmer.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotor.video_audio_trimmer.R;
import com.belrotor.video_audio_trimmer.utils.ConstantFlag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the audio it is given into the app folder AudioVideoTrim on external storage, named after
 * the audio's name.
 */
public class Save_Audio_activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both come from the starting intent, and a missing extra leaves the field null.
     */
    private String audioPath, audioName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_audio);

        audioPath = getIntent().getStringExtra(ConstantFlag.AUDIO);
        audioName = getIntent().getStringExtra(ConstantFlag.AUDIO_NAME);

        TextView toolbarTitle = (TextView) findViewById(R.id.titleBar);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/aftaserifthin.otf"));
        toolbarTitle.setText(audioName);

        findViewById(R.id.mBtnBack).setOnClickListener(this);
        findViewById(R.id.mBtnSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtnBack:
                onBackPressed();
                break;
            case R.id.mBtnSave:
                // The copy takes the given name plus the source's extension from its last dot, so
                // a source of /x/cut.mp3 named song becomes AudioVideoTrim/song.mp3.
                File outFile = new File(Environment.getExternalStorageDirectory() + "/AudioVideoTrim",
                        audioName + audioPath.substring(audioPath.lastIndexOf('.')));
                try (FileInputStream in = new FileInputStream(audioPath);
                     FileOutputStream out = new FileOutputStream(outFile)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    // read returns -1 at the end of the file, which stops the loop; up to 8192
                    // bytes move on each pass.
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                    Toast.makeText(this, outFile.getPath(), Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    Toast.makeText(this, R.string.write_error, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
