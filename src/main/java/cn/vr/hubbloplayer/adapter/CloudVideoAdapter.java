/*
 * Binds cloud-favourite rows. Each row's content is a VideoData whose name, size and play time
 * fill the shared swipe-row layout through setTexts. The swipe button sends a delete request for
 * that video id, along with the phone number stored under "loginPhone", and then drops the row
 * locally.
 */
package cn.vr.hubbloplayer.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import cn.vr.hubbloplayer.R;
import cn.vr.hubbloplayer.entity.VideoData;
import cn.vr.hubbloplayer.fragment.OnlineVideoFragment;
import cn.vr.hubbloplayer.util.HttpClient2;
import cn.vr.hubbloplayer.util.JsonCallback;
import cn.vr.hubbloplayer.util.ServerUrls;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Rows of the cloud favourites (VideoData); the swipe button deletes that video on the server.
 */
public class CloudVideoAdapter extends SwipeRowAdapter {

    public CloudVideoAdapter(ArrayList<HashMap<String, Object>> list, Context context, boolean editMode) {
        super(context, list, editMode);
    }

    @Override
    void fillRow(View row, final int position, Object content) {
        // The content is the "content" entry of the row map. It must be a VideoData, or this cast
        // throws.
        final VideoData data = (VideoData) content;
        setTexts(row, data.name, data.size, data.play_time, R.string.swipe_delete,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // As the edit-mode delete: the row goes at once, without waiting for the
                        // server reply.
                        String phone = PreferenceManager.getDefaultSharedPreferences(context)
                                .getString("loginPhone", null);
                        // With null params, requestJson sends a GET. The empty callback ignores
                        // the reply, which is null on failure.
                        HttpClient2.requestJson(ServerUrls.deleteKeepUrl(phone, String.valueOf(data.id)),
                                null, new JsonCallback() {
                                    @Override
                                    public void onResult(JSONObject jsonObject) {
                                    }
                                });
                        // The swipe is closed first and the row removed second, so the index
                        // handed to closeItem still names the row that was swiped.
                        closeItem(position);
                        rows.remove(position);
                        // OnlineVideoFragment.removeKept receives the same id that was sent to the
                        // server.
                        OnlineVideoFragment.removeKept(data.id);
                        // The redraw rebinds each listener with its new position. For example,
                        // after removing row 2 of 5, the old rows 3 and 4 refill as 2 and 3.
                        notifyDataSetChanged();
                    }
                });
    }
}
