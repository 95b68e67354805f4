/*
 * Binds local-video rows. Each content is a VideoMedia whose size is formatted by
 * Utils.formatSize. The swipe button copies the video into the local favourites table through
 * DatabaseOps, closes the swipe and shows a toast.
 */
package cn.vr.hubbloplayer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.vr.hubbloplayer.R;
import cn.vr.hubbloplayer.database.DatabaseOps;
import cn.vr.hubbloplayer.database.VideoMedia;
import cn.vr.hubbloplayer.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the local list (VideoMedia); the swipe button adds the video to the local favourites.
 */
public class LocalVideoAdapter extends SwipeRowAdapter {

    public LocalVideoAdapter(Context context, ArrayList<HashMap<String, Object>> videos, boolean editMode) {
        super(context, videos, editMode);
    }

    @Override
    void fillRow(View row, final int position, Object content) {
        final VideoMedia video = (VideoMedia) content;
        setTexts(row, video.name, Utils.formatSize(video.size), video.time, R.string.swipe_collect,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DatabaseOps.insert(VideoMedia.tableName, video.toContentValues());
                        // Nothing is removed from rows here, so unlike the delete adapters this
                        // one needs no notifyDataSetChanged.
                        closeItem(position);
                        Toast.makeText(context, R.string.collect_success, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
