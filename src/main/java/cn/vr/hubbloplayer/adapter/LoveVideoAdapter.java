package cn.vr.hubbloplayer.adapter;

import android.content.Context;
import android.view.View;

import cn.vr.hubbloplayer.R;
import cn.vr.hubbloplayer.database.DatabaseOps;
import cn.vr.hubbloplayer.entity.LoveMsg;
import cn.vr.hubbloplayer.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the local favourites (LoveMsg); the swipe button deletes that row's VIDEO entry.
 */
public class LoveVideoAdapter extends SwipeRowAdapter {

    public LoveVideoAdapter(Context context, ArrayList<HashMap<String, Object>> list, boolean editMode) {
        super(context, list, editMode);
    }

    @Override
    void fillRow(View row, final int position, Object content) {
        final LoveMsg msg = (LoveMsg) content;
        setTexts(row, msg.title, Utils.formatSize(msg.size), msg.time, R.string.swipe_delete,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The swipe closes even when the delete matches no row and the row stays
                        // listed.
                        closeItem(position);
                        // As the edit-mode delete: the row goes only when the database delete hit.
                        if (DatabaseOps.delete("VIDEO", "code=?",
                                new String[]{String.valueOf(msg.code)}) > 0) {
                            // This is the int overload of remove, so the row at the position
                            // captured when the row was filled goes. The VIDEO row matched by
                            // msg.code goes with it.
                            rows.remove(position);
                            notifyDataSetChanged();
                        }
                    }
                });
    }
}
