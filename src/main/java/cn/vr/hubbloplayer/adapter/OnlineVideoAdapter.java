/*
 * Backs the online list with an in-memory list of VideoData that setVideos replaces wholesale.
 * getView reuses or inflates an item_online_video row, loads its cover through Glide with bg_video
 * as the placeholder, and resets every text field. getVideo and getItem both return the entry at a
 * position, and item ids are simply the positions.
 */
package cn.vr.hubbloplayer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vr.hubbloplayer.R;
import cn.vr.hubbloplayer.entity.VideoData;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Rows of the online list: cover, name, type, ratio, class and play time of each video.
 */
public class OnlineVideoAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list starts empty rather than null, so getCount returns 0 before setVideos is called.
     */
    private ArrayList<VideoData> videos = new ArrayList<VideoData>();

    public OnlineVideoAdapter(Context context) {
        this.context = context;
    }

    public void setVideos(ArrayList<VideoData> videos) {
        // The passed list is kept by reference, not copied. A null list would make getCount throw.
        this.videos = videos;
        notifyDataSetChanged();
    }

    public VideoData getVideo(int position) {
        return videos.get(position);
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_online_video, parent, false);
        }
        VideoData video = videos.get(position);
        ImageView coverImage = (ImageView) convertView.findViewById(R.id.imageView21);
        // Glide is given the row's ImageView each time. On a reused row, the earlier request for
        // that view is replaced, and the placeholder shows until the new cover arrives.
        Glide.with(context)
                .load(video.img)
                .placeholder(R.drawable.bg_video)
                .into(coverImage);
        // The fragment hides the texts of a pressed row, so a reused row shows them again here.
        setText(convertView, R.id.text_name, video.name);
        setText(convertView, R.id.text_type, video.type);
        setText(convertView, R.id.text_ratio, video.ratio);
        setText(convertView, R.id.text_time, video.play_time);
        TextView classText = setText(convertView, R.id.text_v_class, video.v_class);
        // A null or empty class hides its text. Because setText made the view visible first, a
        // reused row that had hidden it shows it again once a class is present.
        if (TextUtils.isEmpty(video.v_class)) {
            classText.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Returns the TextView so the caller can adjust it further, as with the class field.
     */
    private TextView setText(View row, int id, String text) {
        TextView textView = (TextView) row.findViewById(id);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        return textView;
    }
}
