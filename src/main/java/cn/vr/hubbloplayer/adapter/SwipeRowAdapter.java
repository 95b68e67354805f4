package cn.vr.hubbloplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.vr.hubbloplayer.R;

import com.daimajia.swipe.BaseSwipeAdapter;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the local and favourite lists: each entry is a map holding "content" and "flag"
 * ("true"/"false" selection); a swiped row shows one button.
 */
abstract class SwipeRowAdapter extends BaseSwipeAdapter {

    final Context context;
    /**
     * The caller's list, not a copy. Subclasses remove rows from it directly, so the caller sees
     * those removals.
     */
    final ArrayList<HashMap<String, Object>> rows;
    private boolean editMode;

    SwipeRowAdapter(Context context, ArrayList<HashMap<String, Object>> rows, boolean editMode) {
        this.context = context;
        this.rows = rows;
        this.editMode = editMode;
    }

    /** Fills the texts and the swipe button of the row at this position. */
    abstract void fillRow(View row, int position, Object content);

    /**
     * Redraws the list; in edit mode each row shows its check state from its "flag".
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected SwipeLayout getRow(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_swipe_video, parent, false);
        }
        CheckBox check = (CheckBox) convertView.findViewById(R.id.item_check);
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Every map must hold "flag", or this throws NullPointerException. Only the String "true"
        // checks the box; a Boolean true would not equal it.
        check.setChecked(rows.get(position).get("flag").equals("true"));
        // Runs on every bind, so the button listener is rebuilt with the position this row now
        // shows.
        fillRow(convertView, position, rows.get(position).get("content"));
        // The root of item_swipe_video must be a SwipeLayout, or this cast throws
        // ClassCastException.
        return (SwipeLayout) convertView;
    }

    static void setTexts(View row, String name, String size, String time, int buttonText,
                         View.OnClickListener onButton) {
        ((TextView) row.findViewById(R.id.item_name)).setText(name);
        ((TextView) row.findViewById(R.id.item_size)).setText(size);
        ((TextView) row.findViewById(R.id.item_time)).setText(time);
        Button button = (Button) row.findViewById(R.id.item_button);
        button.setText(buttonText);
        // Replaces the listener left by the previous use of a reused row.
        button.setOnClickListener(onButton);
    }
}
