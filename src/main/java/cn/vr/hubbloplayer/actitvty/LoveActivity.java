/*
 * Lists the user's favourite videos in two tabs, a local list read from the VIDEO table and a
 * cloud list fetched from the server, for playing, selecting and deleting. Each row is a map
 * holding the item under content and its selection as the string true or false under flag, and
 * both lists are handed to their adapters. The love_code extra picks the opening tab, and tab
 * clicks reload through switchMode and leave edit mode. In edit mode row clicks toggle flags and
 * confirmed deletes go through onChoice; cloud results also feed the shared kept-id list the
 * detail screen reads.
 */
package cn.vr.hubbloplayer.actitvty;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.vr.hubbloplayer.HubApp;
import cn.vr.hubbloplayer.R;
import cn.vr.hubbloplayer.adapter.CloudVideoAdapter;
import cn.vr.hubbloplayer.adapter.LoveVideoAdapter;
import cn.vr.hubbloplayer.database.DatabaseOps;
import cn.vr.hubbloplayer.entity.LoveMsg;
import cn.vr.hubbloplayer.entity.OnlineVideo;
import cn.vr.hubbloplayer.entity.VideoData;
import cn.vr.hubbloplayer.fragment.OnlineVideoFragment;
import cn.vr.hubbloplayer.util.DialogCallback;
import cn.vr.hubbloplayer.util.DialogHelper;
import cn.vr.hubbloplayer.util.HttpClient2;
import cn.vr.hubbloplayer.util.JsonCallback;
import cn.vr.hubbloplayer.util.ServerUrls;
import cn.vr.hubbloplayer.util.Utils;

import com.daimajia.swipe.util.Attributes;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Description:我的收藏
 */

public class LoveActivity extends BaseActivity implements AdapterView.OnItemClickListener, DialogCallback {

    private TextView localLoveTab;
    private TextView netLoveTab;
    private ListView netListView; //云收藏
    /**
     * Cloud rows; replaced by a new list on each loadNetList and filled only when the request
     * returns, so it can be empty while the cloud adapter is still null.
     */
    ArrayList<HashMap<String, Object>> netList;
    private ListView localListView;

    private LoveVideoAdapter localAdapter;
    private CloudVideoAdapter netAdapter;
    /**
     * True while the local tab is shown; decides which list edit, select-all and delete work on.
     */
    private boolean localMode;
    private String loveCode;
    /**
     * Passed into each new adapter and re-sent through setEditMode after every flag change.
     */
    private boolean editMode;
    private TextView checkCancelButton;
    private ArrayList<HashMap<String, Object>> localList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.love));
        setRightText(getString(R.string.edit));
        setBodyLayout(R.layout.activity_love);

        localLoveTab = (TextView) findViewById(R.id.local_love_textView);
        // Both tabs start disabled; switchMode then enables only the tab that is not showing, so
        // the active tab cannot be clicked again.
        localLoveTab.setEnabled(false);
        netLoveTab = (TextView) findViewById(R.id.net_love_textView);
        netLoveTab.setEnabled(false);
        checkCancelButton = (TextView) findViewById(R.id.textView_check_cancel);

        localLoveTab.setOnClickListener(this);
        netLoveTab.setOnClickListener(this);
        checkCancelButton.setOnClickListener(this);

        netListView = (ListView) findViewById(R.id.net_love_listView);
        localListView = (ListView) findViewById(R.id.local_love_listView);

        initMode();
    }

    private void initMode() {
        loveCode = getIntent().getStringExtra("love_code");
        // Only the exact value online opens the cloud tab; every other value opens the local one.
        if (loveCode.equals("online")) {
            localMode = false;
        } else {
            localMode = true;
        }
        switchMode(localMode);
        netListView.setOnItemClickListener(this);
        localListView.setOnItemClickListener(this);
    }

    private void switchMode(boolean local_mode) {
        // Disables both tabs and hides both lists first, then the chosen loader re-enables the
        // other tab and shows its own list.
        localLoveTab.setEnabled(false);
        netLoveTab.setEnabled(false);
        netListView.setVisibility(View.GONE);
        localListView.setVisibility(View.GONE);
        if (local_mode) {
            loadLocalList();
        } else {
            loadNetList();
        }
    }

    private void loadLocalList() {
        netLoveTab.setEnabled(true);
        localListView.setVisibility(View.VISIBLE);
        // Rebuilt from scratch on each visit, with every row starting unselected.
        localList = new ArrayList<>();
        // Newest first. The code is later used as the key for deletion.
        Cursor cursor = DatabaseOps.query("VIDEO", new String[]{"code", "name", "path", "size", "time"},
                null, null, null, null, " _id desc");
        // The projection order fixes the indexes read below: 0 code, 1 name into title, 2 path, 3
        // size, 4 time.
        while (cursor.moveToNext()) {
            LoveMsg loveMsg = new LoveMsg();
            loveMsg.code = cursor.getInt(0);
            loveMsg.title = cursor.getString(1);
            loveMsg.path = cursor.getString(2);
            loveMsg.size = cursor.getLong(3);
            loveMsg.time = cursor.getString(4);
            HashMap<String, Object> map = new HashMap<>();
            map.put("content", loveMsg);
            map.put("flag", "false");
            localList.add(map);
        }
        // The cursor is closed before the adapter is built, so the adapter only sees the copied
        // LoveMsg objects.
        cursor.close();
        initLocalAdapter();
    }

    private void initLocalAdapter() {
        localAdapter = new LoveVideoAdapter(this, localList, editMode);
        localListView.setAdapter(localAdapter);
        // Single mode lets at most one row be swiped open at a time, which onLocalItemClick relies
        // on when it reads only the first open position.
        localAdapter.setMode(Attributes.Mode.Single);
    }

    private void loadNetList() {
        localLoveTab.setEnabled(true);
        netListView.setVisibility(View.VISIBLE);
        netList = new ArrayList<>();
        // Offline only shows a toast; the request below is still sent.
        if (!HttpClient2.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }
        // A logged-out user gets a login prompt; confirming opens RegisterActivity with request
        // code 1000, and onActivityResult reloads this list when it returns. The request below is
        // still made with whatever getLoginPhone returns.
        if (!HubApp.isLoggedIn) {
            final DialogCallback dialogCallback = new DialogCallback() {
                @Override
                public void onChoice(int which) {
                    if (which == 1) {
                        Intent intent = new Intent(LoveActivity.this, RegisterActivity.class);
                        startActivityForResult(intent, 1000);
                    }
                }
            };
            DialogHelper.showTwoButtonDialog(this, getString(R.string.dialog_hint),
                    getString(R.string.select_login), getString(R.string.cancel), getString(R.string.confirm), dialogCallback);
        }

        HttpClient2.requestJson(ServerUrls.keepVideosUrl(getLoginPhone()), null, new JsonCallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    // Gson maps the whole reply onto OnlineVideo; only its video_datas list is
                    // used.
                    OnlineVideo info = gson.fromJson(jsonObject.toString(), OnlineVideo.class);
                    ArrayList<VideoData> list = info.video_datas;
                    netList.clear(); // an earlier request's reply may have filled it already
                    for (int i = 0; i < list.size(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("content", list.get(i));
                        map.put("flag", "false");
                        netList.add(map);
                    }
                    // The cloud adapter is created only here, after a non-null reply.
                    initNetAdapter();
                    // 如果喜爱列表不为空
                    if (netList != null && netList.size() > 0) {
                        for (int k = 0; k < netList.size(); k++) {
                            // Every cloud favourite is added to the shared kept-id list, so the
                            // detail screen shows it as liked; removals happen in deleteNetItems.
                            OnlineVideoFragment.addKept(((VideoData) netList.get(k).get("content")).id);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the login screen, even a cancel, triggers a fresh cloud load, so a user
        // who is still logged out is prompted again.
        if (requestCode == 1000) {
            loadNetList();
        }
    }

    /**
     * 删除网络视频列表里
     */
    private void deleteNetItems() {
        // Each flagged row sends its own delete request, whose reply is ignored, and is removed
        // from the list and the kept-id list straight away, without waiting for the server.
        for (Iterator<HashMap<String, Object>> iter = netList.iterator(); iter.hasNext(); ) {
            HashMap<String, Object> map = iter.next();
            if (map.get("flag").equals("true")) {
                final VideoData data = (VideoData) map.get("content");
                HttpClient2.requestJson(
                        ServerUrls.deleteKeepUrl(getLoginPhone(), String.valueOf(data.id)),
                        null, new JsonCallback() {
                            @Override
                            public void onResult(JSONObject jsonObject) {

                            }
                        });
                // Removal goes through the iterator because removing from netList inside this loop
                // would throw ConcurrentModificationException.
                iter.remove();   //必须调用
                OnlineVideoFragment.removeKept(data.id);
            }
        }
        // An emptied list resets the action bar to its edit label, back button and blank left
        // text, and hides the delete button.
        if (netList.size() <= 0) {
            setRightText(getString(R.string.edit));
            setBackVisible(true);
            setLeftText("");
            hideCheckButton();
        }
        netAdapter.notifyDataSetChanged();
    }

    /**
     * 删除本地视频列表里
     */
    private void deleteLocalItems() {
        for (Iterator<HashMap<String, Object>> iter = localList.iterator(); iter.hasNext(); ) {
            HashMap<String, Object> map = iter.next();
            if (map.get("flag").equals("true")) {
                LoveMsg loveMsg = (LoveMsg) map.get("content");
                // The row's code is the delete key; a row leaves the list only if the database
                // reports at least one deleted row, so a failed delete stays visible and flagged.
                long result = DatabaseOps.delete("VIDEO", "code=?",
                        new String[]{String.valueOf(loveMsg.code)});
                if (result > 0) {
                    iter.remove();
                }
            }
        }
        if (localList.size() <= 0) {
            setRightText(getString(R.string.edit));
            setBackVisible(true);
            setLeftText("");
            hideCheckButton();
        }
        localAdapter.notifyDataSetChanged();
    }

    /**
     * 隐藏确定和取消按钮
     */
    private void hideCheckButton() {
        // The exit animation is started on the button in the same step that sets it GONE.
        Animation exit = AnimationUtils.loadAnimation(this, R.anim.back_exit);
        checkCancelButton.startAnimation(exit);
        checkCancelButton.setVisibility(View.GONE);
    }


    /**
     * 点击删除的确认和取消按钮
     */
    @Override
    public void onChoice(int which) {
        // Only choice 1, the second button, deletes; the current tab decides whether rows go from
        // the database or the server.
        if (which == 1) {
            if (localMode) {
                deleteLocalItems();
            } else {
                deleteNetItems();
            }
        }
    }

    /**
     * 展示要删除的对话框
     */
    private void showDeleteConfirm() {
        // This activity is the callback, so the answer arrives in onChoice.
        DialogHelper.showTwoButtonDialog(this, getString(R.string.confirm_delete),
                getString(R.string.hint), getString(R.string.cancel), getString(R.string.confirm), this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.left_textView: //全选
                selectAll();
                break;
            case R.id.right_textView: //编辑
                // The right label serves as both edit and cancel, so one click toggles edit mode.
                if (editMode) {
                    exitEditMode();
                } else {
                    enterEditMode();
                }
                break;
            case R.id.net_love_textView:
                // Switching tabs reloads the chosen list, then leaves edit mode, which clears
                // flags on the newly active list.
                localMode = false;
                switchMode(localMode);
                exitEditMode();
                break;
            case R.id.local_love_textView:
                localMode = true;
                switchMode(localMode);
                exitEditMode();
                break;
            case R.id.textView_check_cancel: //编辑模式下的删除按钮
                // Only the active tab is scanned for a flagged row; with none, a hint toast shows
                // instead of the dialog.
                boolean toDelete = false;
                if (localMode) {
                    if (localList != null && localList.size() > 0) {
                        for (HashMap<String, Object> map : localList) {
                            if (map.get("flag").equals("true")) {
                                toDelete = true;
                                break;
                            }
                        }
                    }
                } else {
                    if (netList != null && netList.size() > 0) {
                        for (HashMap<String, Object> map : netList) {
                            if (map.get("flag").equals("true")) {
                                toDelete = true;
                                break;
                            }
                        }
                    }
                }
                if (toDelete) {
                    showDeleteConfirm();
                } else {
                    Toast.makeText(this, "请点击选择", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void exitEditMode() {
        // Flags are cleared on the active list only, and the adapter is told only if it exists,
        // because the cloud adapter may not be created yet.
        editMode = false;
        setRightText(getString(R.string.edit));
        setBackVisible(true);
        setLeftText("");
        if (checkCancelButton.getVisibility() == View.VISIBLE)
            hideCheckButton();
        if (localMode) {
            for (int i = 0; i < localList.size(); i++) {
                localList.get(i).put("flag", "false");
            }
            if (localAdapter != null)
                localAdapter.setEditMode(editMode);
        } else {
            for (int i = 0; i < netList.size(); i++) {
                netList.get(i).put("flag", "false");
            }
            if (netAdapter != null)
                netAdapter.setEditMode(editMode);
        }
    }

    private void enterEditMode() {
        if (localMode) {
            // Swiped-open rows are closed first. Edit mode starts only when the list has rows;
            // with an empty list editMode keeps its value and the action bar is untouched.
            localAdapter.closeAllItems();
            if (localList.size() > 0) {
                editMode = true;
                setRightText(getString(R.string.cancel));
                setBackVisible(false);
                setLeftText(getString(R.string.check));
                checkCancelButton.setVisibility(View.VISIBLE);
                Animation enter = AnimationUtils.loadAnimation(this, R.anim.anim_enter);
                checkCancelButton.startAnimation(enter);
            }
            localAdapter.setEditMode(editMode);
        } else {
            // the cloud adapter only exists once the request has returned
            if (netAdapter != null)
                netAdapter.closeAllItems();
            if (netList.size() > 0) {
                editMode = true;
                setRightText(getString(R.string.cancel));
                setBackVisible(false);
                setLeftText(getString(R.string.check));
                checkCancelButton.setVisibility(View.VISIBLE);
                Animation enter = AnimationUtils.loadAnimation(this, R.anim.anim_enter);
                checkCancelButton.startAnimation(enter);
            }
            if (netAdapter != null)
                netAdapter.setEditMode(editMode);
        }
    }

    /**
     * Marks every row of the active tab selected, whether or not edit mode is on, then re-sends
     * the current edit mode to that tab's adapter.
     */
    private void selectAll() {
        if (localMode) {
            for (int i = 0; i < localList.size(); i++) {
                localList.get(i).put("flag", "true");
            }
            localAdapter.setEditMode(editMode);
        } else {
            for (int i = 0; i < netList.size(); i++) {
                netList.get(i).put("flag", "true");
            }
            netAdapter.setEditMode(editMode);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list's view id tells the tabs apart; in edit mode a click toggles the row's flag,
        // otherwise it plays the video unless a row is swiped open.
        switch (adapterView.getId()) {
            case R.id.net_love_listView:
                if (editMode) {
                    toggleNetItem(position);
                } else {
                    onNetItemClick(position);
                }
                break;
            case R.id.local_love_listView:
                if (editMode) {
                    toggleLocalItem(position);
                } else {
                    onLocalItemClick(position);
                }
                break;
        }
    }

    private void toggleNetItem(int position) {
        // Flags are the strings true and false, not booleans, so they are compared with equals.
        if (netList.get(position).get("flag").equals("true")) {
            netList.get(position).put("flag", "false");
        } else {
            netList.get(position).put("flag", "true");
        }
        netAdapter.setEditMode(editMode);
    }

    private void onNetItemClick(int position) {
        List<Integer> list = netAdapter.getOpenItems();
        // With the adapter in Single mode only the first open-items entry is read; a negative
        // entry is taken as no row open and the clicked video plays, otherwise openItem is called
        // on that open position and nothing plays.
        if (list != null && list.get(0) < 0) {
            // The bound check skips a position beyond the current list.
            if (position < netList.size()) {
                HashMap<String, Object> map = (HashMap<String, Object>) netAdapter.getItem(position);
                VideoData data = (VideoData) map.get("content");
                Utils.startPlayer(this, data.src, data.name);
            }
        } else {
            netAdapter.openItem(list.get(0));
        }
    }

    private void toggleLocalItem(int position) {
        if (localList.get(position).get("flag").equals("true")) {
            localList.get(position).put("flag", "false");
        } else {
            localList.get(position).put("flag", "true");
        }
        localAdapter.setEditMode(editMode);
    }

    private void onLocalItemClick(int position) {
        List<Integer> list = localAdapter.getOpenItems();
        if (list != null && list.get(0) < 0) {
            if (position < localList.size()) {
                HashMap<String, Object> map = (HashMap<String, Object>) localAdapter.getItem(position);
                LoveMsg msg = (LoveMsg) map.get("content");
                // Local rows play from their stored file path with the stored title.
                Utils.startPlayer(this, msg.path, msg.title);
            }
        } else {
            localAdapter.openItem(list.get(0));
        }
    }

    void initNetAdapter() {
        // The cloud adapter takes the list before the context, the reverse of LoveVideoAdapter's
        // argument order.
        netAdapter = new CloudVideoAdapter(netList, this, editMode);
        netListView.setAdapter(netAdapter);
        netAdapter.setMode(Attributes.Mode.Single);
    }
}
