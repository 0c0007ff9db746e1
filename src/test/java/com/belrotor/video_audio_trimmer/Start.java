/*
 * Stands up a Robolectric device that holds the given MP3 files and launches the app on it;
 * AudioTrimmerTest reuses showOnDevice and start. Each file goes into the media store, is copied
 * to the path the store assigned, and is given to the shadow media player with a duration computed
 * from CheapSoundFile's frame count, so both the app's list and its player find it. start resolves
 * the manifest's launcher activity by class name, and run chains the two and prints the first
 * screen.
 */
package com.belrotor.video_audio_trimmer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belrotor.video_audio_trimmer.soundfile.CheapSoundFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start, with Robolectric as the device: the device holds the .mp3 files of the folder
 * given as -Dfolder, and the manifest's launcher activity starts; prints the screen's title and
 * the names its list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * The device's part: its media store lists a copy of each file on its storage, and its media
     * player knows each copy's length; gives the copies' paths.
     */
    public static List<String> showOnDevice(File... files) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
            // Only the display name is inserted; the copy is put at the DATA path the store
            // reports when the new row is read straight back.
            Cursor cursor = resolver.query(resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values),
                    new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
            cursor.moveToFirst();
            String path = cursor.getString(0);
            cursor.close();
            // Files.copy creates no folders and fails on an existing target.
            new File(path).getParentFile().mkdirs();
            Files.copy(file.toPath(), Paths.get(path));
            CheapSoundFile soundFile = CheapSoundFile.create(path, fraction -> true);
            // Length in ms = 1000 × frames × samples per frame / sample rate, done in long because
            // 1000 × frames × 576 leaves the int range after about 3700 frames; 156 frames of 576
            // samples at 22050 Hz give 4075.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(
                    (int) (1000L * soundFile.getNumFrames() * soundFile.getSamplesPerFrame() / soundFile.getSampleRate()), 0));
            paths.add(path);
        }
        return paths;
    }

    public static Activity start() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
    }

    @Test
    public void run() throws Exception {
        File[] files = new File(System.getProperty("folder")).listFiles((dir, name) -> name.toLowerCase().endsWith(".mp3"));
        // Sorting by path fixes the order in which the files enter the media store.
        Arrays.sort(files);
        showOnDevice(files);
        Activity activity = start();
        System.out.println(((TextView) activity.findViewById(R.id.titleBar)).getText());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.audio_select_recyclerview);
        // Only the rows the RecyclerView has attached as children are printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(((TextView) list.getChildAt(i).findViewById(R.id.row_title)).getText());
        }
    }
}
