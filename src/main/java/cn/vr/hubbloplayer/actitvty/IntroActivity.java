/*
 * Shows details of one video passed in the intent under bundle and lets the user play, download or
 * favourite it. onCreate binds the views, and loadVideoInfo fills them, reads the wifiHint
 * preference, shares the fragment's kept-id list and sets the download and like buttons from file
 * existence and that list. Every click handled here first checks the network. The cover starts the
 * player, the edit image goes through checkDownload to startDownload, and the right image, for
 * logged-in users, sends a keep or delete request. handleCollectResult turns that reply into the
 * new like state and updates the shared kept list to match.
 */
package cn.vr.hubbloplayer.actitvty;

import android.app.DownloadManager;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.vr.hubbloplayer.HubApp;
import cn.vr.hubbloplayer.R;
import cn.vr.hubbloplayer.entity.VideoData;
import cn.vr.hubbloplayer.fragment.OnlineVideoFragment;
import cn.vr.hubbloplayer.util.DialogCallback;
import cn.vr.hubbloplayer.util.DialogHelper;
import cn.vr.hubbloplayer.util.HttpClient2;
import cn.vr.hubbloplayer.util.JsonCallback;
import cn.vr.hubbloplayer.util.ServerUrls;
import cn.vr.hubbloplayer.util.StorageUtils;
import cn.vr.hubbloplayer.util.Utils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:视频详情
 */

public class IntroActivity extends BaseActivity {

    private TextView nameText;
    private TextView typeText;
    private TextView ratioText;
    private TextView classText;
    private TextView playTimeText;
    private TextView introduceText;
    private ImageView coverImage;

    /**
     * Mirrors the like icon shown; setLikeState is its only writer, and onClick passes it to
     * collectVideo to choose delete versus keep.
     */
    private boolean liked;

    /**
     * Defaults to true when the preference is absent, so downloads off WiFi ask for confirmation
     * unless the user turned the hint off.
     */
    private boolean wifiHintEnabled;

    private ArrayList<Long> collectedIds;

    private DownloadManager downloadManager;

    VideoData video = new VideoData();
    /**
     * Id returned by the system download queue for the last enqueue; stays 0 until startDownload
     * runs.
     */
    long downloadId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.intro));
        setEditImage(R.drawable.btn_cache_h);
        setBodyLayout(R.layout.activity_intro);
        coverImage = (ImageView) findViewById(R.id.imageView4);
        nameText = (TextView) findViewById(R.id.textView7);
        typeText = (TextView) findViewById(R.id.textView8);
        ratioText = (TextView) findViewById(R.id.textView12);
        classText = (TextView) findViewById(R.id.textView11);
        playTimeText = (TextView) findViewById(R.id.textView10);
        introduceText = (TextView) findViewById(R.id.textView13);

        coverImage.setOnClickListener(this);

        loadVideoInfo();
    }

    /**
     * 加载视频的相关信息
     */
    private void loadVideoInfo() {

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        wifiHintEnabled = sharedPreferences.getBoolean("wifiHint", true);

        // Replaces the empty default VideoData; everything below reads from it, so the intent must
        // carry a VideoData under this key.
        video = (VideoData) getIntent().getSerializableExtra("bundle");

        Glide.with(this)
                .load(video.img)
                .placeholder(R.drawable.bg_video)
                .into(coverImage);
        nameText.setText(video.name);
        typeText.setText(video.type);
        ratioText.setText(video.ratio);
        if (TextUtils.isEmpty(video.v_class)) {
            classText.setVisibility(View.GONE);
        } else {
            classText.setVisibility(View.VISIBLE);
            classText.setText(video.v_class);
        }
        // Prefixed with a space for display; because this is string concatenation, a null
        // play_time shows as the word null.
        playTimeText.setText(" " + video.play_time);
        introduceText.setText(video.introduce);

        //记录收藏列表
        // Shares the fragment's list rather than a copy, so later add and remove calls on the
        // fragment show here too.
        collectedIds = OnlineVideoFragment.getKeptIds();

        //文件是否已下载
        boolean hasExists = StorageUtils.existsInMovies(video.name + ".mp4");
        // A file named after the video in the public Movies folder counts as downloaded, matching
        // the destination startDownload writes to, so the cache button is greyed out for it.
        if (hasExists) {
            //将按钮变灰
            setEditEnabled(false);
        } else {
            setEditEnabled(true);
        }

        //设置视频收藏状态
        if (collectedIds.contains(video.id)) {
            setLikeState(true);
        } else {
            setLikeState(false);
        }
    }


    /**
     * 检查是否使用WIfi进行下载
     */
    private void checkDownload() {
        //判断缓存是否仅在WiFi环境下启用
        if (wifiHintEnabled) {
            // Only a WiFi connection skips the dialog; any other type, including mobile, asks
            // first, and choice 1, the second button, starts the download while the other choice
            // does nothing.
            int networkType = HttpClient2.getNetworkType(this);
            if (networkType != ConnectivityManager.TYPE_WIFI) {
                DialogHelper.showTwoButtonDialog(this, getString(R.string.dialog_hint),
                        getString(R.string.not_wifi_hint), getString(R.string.cancel), getString(R.string.confirm), new DialogCallback() {
                            @Override
                            public void onChoice(int which) {
                                if (which == 1) {
                                    startDownload();
                                }
                            }
                        });
                // Returning here makes the download wait for the dialog answer instead of starting
                // at once.
                return;
            }
        }
        startDownload();
    }

    /**
     * 收藏或取消收藏
     */
    private void collectVideo(boolean isSelected) {
        // isSelected is the current liked state: true sends a delete request handled as type 1,
        // false a keep request handled as type 2. Null replies and JSON errors leave the state
        // unchanged.
        if (isSelected) {
            HttpClient2.requestJson(
                    ServerUrls.deleteKeepUrl(getLoginPhone(), String.valueOf(video.id)),
                    null, new JsonCallback() {
                        @Override
                        public void onResult(JSONObject jsonObject) {
                            if (jsonObject != null) {
                                try {
                                    handleCollectResult(jsonObject, 1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else {
            HttpClient2.requestJson(
                    ServerUrls.keepVideoUrl(getLoginPhone(), String.valueOf(video.id)),
                    null, new JsonCallback() {
                        @Override
                        public void onResult(JSONObject jsonObject) {
                            if (jsonObject != null) {
                                try {
                                    handleCollectResult(jsonObject, 2);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 处理收藏视频和取消收藏视频的结果
     */
    void handleCollectResult(JSONObject jsonObject, int type) throws JSONException {
        // The state changes only when info matches the exact server success text for that request
        // type; any other info leaves the icon and the kept list untouched.
        JSONObject response = new JSONObject(jsonObject.toString());
        String info = response.getString("info");
        //删除收藏
        if (type == 1) {
            if (info.equals("删除成功")) {
                setLikeState(false);
                OnlineVideoFragment.removeKept(video.id); // 删除
                Toast.makeText(this, getString(R.string.collect_error), Toast.LENGTH_SHORT).show();
            }
        } else if (type == 2) {
            //添加收藏
            if (info.equals("收藏成功")) {
                setLikeState(true);
                OnlineVideoFragment.addKept(video.id); // 添加收藏列表
                Toast.makeText(this, getString(R.string.collect_success), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 真正开启下载
     */
    void startDownload() {

        Toast.makeText(this, getString(R.string.running_download), Toast.LENGTH_SHORT).show();
        // The cache button is greyed out right away, the same state loadVideoInfo uses for a file
        // already present.
        setEditEnabled(false);

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(video.src);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // 设置允许使用的网络类型，这里是移动网络和wifi都可以
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // Saved as name plus .mp4 in the public Movies folder, the same path existsInMovies checks
        // on the next visit; media scanning lets gallery apps find the file.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, video.name + ".mp4");
        request.allowScanningByMediaScanner();
        // 设置通知栏的标题
        request.setVisibleInDownloadsUi(true);
        request.setTitle(video.name + ".mp4");
        // enqueue returns at once with the queue id; the transfer itself runs in the system
        // download service.
        downloadId = downloadManager.enqueue(request);
    }

    /**
     * Keeps the icon and the liked flag in step, so the next click knows which request to send.
     */
    private void setLikeState(boolean likeState) {
        if (likeState) {
            setRightImage(R.mipmap.btn_like1_h);
            liked = true;
        } else {
            setRightImage(R.drawable.btn_like_h);
            liked = false;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The network check runs before the switch, so even playing from the cover is blocked
        // offline.
        if (!HttpClient2.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (view.getId()) {
            case R.id.imageView4:
                Utils.startPlayer(this, video.src, video.name);
                break;
            case R.id.actionBar_imv_edit: // 下载
                checkDownload();
                break;
            case R.id.actionBar_right_image:
                // Logged-out users only get a toast; the favourite request needs the login phone.
                if (!HubApp.isLoggedIn) {
                    Toast.makeText(this, getString(R.string.not_login), Toast.LENGTH_SHORT).show();
                    return;
                }
                collectVideo(liked);
                break;
        }
    }
}
