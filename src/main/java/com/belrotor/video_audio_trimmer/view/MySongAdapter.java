/*
 * Binds a list of VideoInfo entries to RecyclerView rows, each showing the entry's name in a
 * custom serif font; SongSelectActivity fills the list with audio files. onCreateViewHolder
 * inflates a row and loads the typeface, and the holder applies the font and wires a click on the
 * row container. A click passes the tapped entry to the callback given to setItemClickCallback, so
 * that callback must be set before any row is tapped.
 */
package com.belrotor.video_audio_trimmer.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrotor.video_audio_trimmer.R;
import com.belrotor.video_audio_trimmer.models.VideoInfo;

import iknow.android.utils.callback.SingleCallback;

import java.util.ArrayList;

public class MySongAdapter extends RecyclerView.Adapter<MySongAdapter.VideoViewHolder> {

    private ArrayList<VideoInfo> videoListData;
    private Context context;
    /**
     * Receives true plus the tapped entry; the constructor does not set it.
     */
    private SingleCallback<Boolean, VideoInfo> mSingleCallback;
    private Typeface tf;


    MySongAdapter(Context context,ArrayList<VideoInfo> videoListData) {
        this.context = context;
        this.videoListData = videoListData;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_select_row, null);
        // tf is assigned before the holder is built because the VideoViewHolder constructor reads
        // it to style the title. The font is reloaded from assets on every call.
        tf=Typeface.createFromAsset(context.getAssets(),"fonts/aftaserifthin.otf");
        return new VideoViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder viewHolder, int i) {
        VideoInfo information = videoListData.get(i);
        viewHolder.titleTv.setText(information.getVideoName());
    }

    @Override
    public int getItemCount() {
        return videoListData.size();
    }

    void setItemClickCallback(SingleCallback singleCallback) {
        mSingleCallback = singleCallback;
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        View videoItemView;
        TextView titleTv;

        VideoViewHolder(View view) {
            super(view);
            videoItemView = view.findViewById(R.id.myaudio);
            titleTv =  view.findViewById(R.id.row_title);
            titleTv.setTypeface(tf);

            videoItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition maps the clicked holder back to its current list entry,
                    // so a recycled holder reports the item it now shows.
                    mSingleCallback.onSingleCallback(true, videoListData.get(getAdapterPosition()));
                }
            });
        }
    }
}
