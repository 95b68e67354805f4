/*
 * Lists the device's videos from MediaStore in a swipe list and lets the user play one or, in edit
 * mode, select several and delete them. Each row is a map holding the VideoMedia under "content"
 * and its selection under "flag", and the adapter is built over that list. Tapping a row plays it,
 * or toggles its flag while editing. The delete button opens a confirmation dialog whose answer
 * arrives in onChoice, which removes each flagged video from MediaStore and from the VIDEO table.
 * Returning from the favourites screen with request code 10 reloads the list.
 */
package cn.vr.hubbloplayer.fragment;

import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.vr.hubbloplayer.R;
import cn.vr.hubbloplayer.actitvty.LoveActivity;
import cn.vr.hubbloplayer.actitvty.MainActivity;
import cn.vr.hubbloplayer.adapter.LocalVideoAdapter;
import cn.vr.hubbloplayer.database.DatabaseOps;
import cn.vr.hubbloplayer.database.VideoMedia;
import cn.vr.hubbloplayer.util.DialogCallback;
import cn.vr.hubbloplayer.util.DialogHelper;
import cn.vr.hubbloplayer.util.StorageUtils;
import cn.vr.hubbloplayer.util.Utils;

import com.daimajia.swipe.util.Attributes;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LocalVideoFragment extends Fragment implements View.OnClickListener, DialogCallback {

    private ListView listView;
    private TextView editButton;
    private TextView selectAllButton;
    private TextView deleteButton;
    private ImageView loveButton;

    /**
     * Rebuilt by loadVideos; flag values are the strings "true" and "false", never Booleans, so
     * every check uses equals("true").
     */
    private ArrayList<HashMap<String, Object>> videoList;
    private LocalVideoAdapter videoAdapter;


    /**
     * Package-private and read by the item click listener to choose between selecting and playing.
     */
    boolean editMode = false;

    private View rootView;

    private void showEditMode() {
        editMode = true;
        // Open swipe items are closed so no row shows its swipe actions while the user selects.
        videoAdapter.closeAllItems();
        videoAdapter.setEditMode(editMode);
        editButton.setText(getString(R.string.cancel));
        loveButton.setVisibility(View.GONE);

        selectAllButton.setVisibility(View.VISIBLE);

        // The delete button appears only when there is something to delete; with an empty list
        // only select-all shows.
        if (videoList.size() > 0) {
            deleteButton.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.anim_enter);
            deleteButton.startAnimation(animation);
        }
        // The footer gets state 2 while editing and state 1 again in hideEditMode.
        MainActivity.setFootBarState(2);
    }


    /**
     * Flips the flag of the row at position, for example "false" becomes "true", then hands the
     * edit mode to the adapter again, as select-all does.
     */
    final void toggleSelection(int position) {
        if (videoList.get(position).get("flag").equals("true")) {
            videoList.get(position).put("flag", "false");
        } else {
            videoList.get(position).put("flag", "true");
        }
        videoAdapter.setEditMode(editMode);
    }

    private void hideEditMode() {
        // All flags are cleared so the next edit session starts with nothing selected.
        for (int i = 0; i < videoList.size(); i++) {
            videoList.get(i).put("flag", "false");
        }
        editMode = false;
        videoAdapter.setEditMode(editMode);
        editButton.setText(getString(R.string.edit));
        loveButton.setVisibility(View.VISIBLE);

        selectAllButton.setVisibility(View.GONE);

        // Animates out only when visible, so leaving edit mode with an empty list, where the
        // button never appeared, plays no animation.
        if (deleteButton.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils
                    .loadAnimation(getActivity(), R.anim.back_exit);
            deleteButton.startAnimation(animation);
            deleteButton.setVisibility(View.GONE);
        }
        MainActivity.setFootBarState(1);
    }

    /**
     * Plays the row's file through Utils.startPlayer with its MediaStore path and display name,
     * unless a swipe item is open.
     */
    final void playVideo(int position) {
        List<Integer> openItems = videoAdapter.getOpenItems();
        // an open swipe item is closed first instead of starting playback
        if (openItems == null || openItems.get(0) >= 0) {
            videoAdapter.closeItem(openItems.get(0));
        } else {
            // A position past the end of the list is ignored.
            if (position < videoList.size()) {
                HashMap<String, Object> videoMap = (HashMap<String, Object>) videoAdapter.getItem(position);
                VideoMedia videoMedia = (VideoMedia) videoMap.get("content");
                Utils.startPlayer(getActivity(), videoMedia.path, videoMedia.name);
            }
        }
    }


    private void showDeleteDialog() {
        DialogHelper.showTwoButtonDialog(getActivity(),
                getString(R.string.confirm_delete),
                getString(R.string.hint),
                getString(R.string.cancel),
                getString(R.string.confirm),
                this);
    }


    /**
     * Replaces videoList with every row of the external video MediaStore, in the provider's
     * default order, and builds a fresh adapter over it in the current edit mode; listView must
     * already be bound.
     */
    public void loadVideos() {
        videoList = new ArrayList<HashMap<String, Object>>();
        ContentResolver resolver = getActivity().getContentResolver();
        String[] projection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION};
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                VideoMedia video = new VideoMedia();
                // Column indexes follow the projection order: 0 path, 1 display name, 2 id, 3
                // size, 4 duration.
                video.code = cursor.getLong(2);
                video.path = cursor.getString(0);
                video.size = cursor.getLong(3);
                video.name = cursor.getString(1);

                long duration = cursor.getLong(4);

                try {
                    // A zero or negative duration shows as "00:00"; if formatting throws, time
                    // stays null for that row.
                    video.time = duration <= 0 ? "00:00" :
                            Utils.formatTimestamp(duration, "mm:ss");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("content", video);
                // New rows start unselected.
                map.put("flag", "false");
                videoList.add(map);
            }
            cursor.close();

            videoAdapter = new LocalVideoAdapter(getActivity(), videoList, editMode);
            listView.setAdapter(videoAdapter);
            // Single mode keeps at most one row swiped open at a time.
            videoAdapter.setMode(Attributes.Mode.Single);
        }
    }


    /**
     * Dialog callback from showDeleteDialog; a which of -1 leaves everything as is, and any other
     * value deletes all flagged rows.
     */
    @Override
    public void onChoice(int which) {
        if (which == -1) return;
        // The iterator's remove drops rows while walking the list without a
        // ConcurrentModificationException.
        Iterator<HashMap<String, Object>> it = videoList.iterator();
        while (it.hasNext()) {
            HashMap<String, Object> row = it.next();
            if (row.get("flag").equals("true")) {
                VideoMedia videoMedia = (VideoMedia) row.get("content");
                StorageUtils.removeVideoFromMediaStore(videoMedia.path);
                // The table keeps code as text, so the id is passed as a string; a video with no
                // matching row simply deletes nothing.
                DatabaseOps.delete("VIDEO", "code=?", new String[]{String.valueOf(videoMedia.code)});
                it.remove();
            }
        }
        // Once nothing is left the delete button is animated away; edit mode itself stays on.
        if (videoList.size() == 0) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.back_exit);
            deleteButton.startAnimation(animation);
            deleteButton.setVisibility(View.GONE);
        }
        videoAdapter.notifyDataSetChanged();
    }


    /**
     * Lets the host intercept Back: a key-down while editing leaves edit mode and returns true to
     * consume it, and every other case returns false so the caller handles the key.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (editMode) {
                hideEditMode();
                return true;
            }
            return false;
        }
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 is the request code used when opening the favourites screen; the list reloads
        // whatever the result code is.
        if (requestCode == 10) {
            loadVideos();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_imageView:
                if (editMode) {
                    hideEditMode();
                } else {
                    showEditMode();
                }
                break;
            case R.id.love_imageView:
                Intent startFavourite = new Intent(getActivity(), LoveActivity.class);
                startFavourite.putExtra("love_code", "local");
                startActivityForResult(startFavourite, 10);
                break;
            case R.id.textView_checked:
                // Selects every row; with an empty list nothing changes.
                for (int i = 0; i < videoList.size(); i++) {
                    videoList.get(i).put("flag", "true");
                }
                videoAdapter.setEditMode(editMode);
                break;
            case R.id.textView_cancel:
                // With an empty list the delete button does nothing; otherwise it asks for
                // confirmation only if at least one row is flagged, and shows a toast prompt if
                // none is.
                if (videoList.size() > 0) {
                    boolean hasSelected = false;
                    Iterator<HashMap<String, Object>> it = videoList.iterator();
                    while (it.hasNext()) {
                        HashMap<String, Object> row = it.next();
                        if (row.get("flag").equals("true")) { 
                            hasSelected = true;
                            break;
                        }
                    }
                    if (hasSelected) {
                        showDeleteDialog();
                    } else {
                        Toast.makeText(getActivity(), "请点击选择", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached, so a second onCreateView returns it without rebinding views
        // or reloading videos.
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_local, null);
        listView = (ListView) rootView.findViewById(R.id.list);
        editButton = (TextView) rootView.findViewById(R.id.edit_imageView);
        loveButton = (ImageView) rootView.findViewById(R.id.love_imageView);

        selectAllButton = (TextView) rootView.findViewById(R.id.textView_checked);
        deleteButton = (TextView) rootView.findViewById(R.id.textView_cancel);

        loveButton.setVisibility(View.VISIBLE);
        editButton.setText(getString(R.string.edit));

        loveButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);


        // Must run after listView is found, because loadVideos sets the adapter on it.
        loadVideos();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // In edit mode a tap toggles selection; otherwise it plays the video or closes an
                // open swipe item.
                if (editMode) {
                    toggleSelection(position);
                } else {
                    playVideo(position);
                }
            }
        });

        return rootView;
    }
}
