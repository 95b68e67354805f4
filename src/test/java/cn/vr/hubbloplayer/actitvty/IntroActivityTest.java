/*
 * Covers the intro screen's download and like buttons. open() builds the activity with the video
 * in the "bundle" extra and only then fakes the active network type, so the type is seen by later
 * clicks. On mobile data a download asks for confirmation first, while on wifi it is enqueued at
 * once. The requests are read back from the DownloadManager shadow.
 */
package cn.vr.hubbloplayer.actitvty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import cn.vr.hubbloplayer.LiveServer;
import cn.vr.hubbloplayer.R;
import cn.vr.hubbloplayer.entity.VideoData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    @Rule public LiveServer server = new LiveServer();

    private IntroActivity open(VideoData video, int networkType) {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class, new Intent().putExtra("bundle", video)).setup().get();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
        return activity;
    }

    @Test
    public void downloadGoesToMoviesAskingFirstOffWifi() throws Exception {
        VideoData video = FavouritesCloudTest.video(0);
        IntroActivity activity = open(video, ConnectivityManager.TYPE_MOBILE);
        activity.findViewById(R.id.actionBar_imv_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.not_wifi_hint), ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString());
        dialog.findViewById(R.id.btnSure).performClick();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        DownloadManager.Request request = downloads.getRequest(activity.downloadId);
        assertEquals(video.src, shadowOf(request).getUri().toString());
        // Strips everything before "Movies/", so the check holds whatever external storage root
        // Robolectric uses, for example ".../Movies/Mountain Lake.mp4" becomes "Movies/Mountain
        // Lake.mp4".
        assertEquals("Movies/Mountain Lake.mp4", shadowOf(request).getDestination().getPath().replaceAll(".*/(Movies/)", "$1"));
        assertFalse(activity.findViewById(R.id.actionBar_imv_edit).isEnabled());

        IntroActivity onWifi = open(FavouritesCloudTest.video(1), ConnectivityManager.TYPE_WIFI);
        onWifi.findViewById(R.id.actionBar_imv_edit).performClick();
        // No new dialog appears on wifi, so the latest dialog is still the mobile-data one.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        // The count is taken on the first activity's DownloadManager, which also holds the second
        // screen's request.
        assertEquals(2, downloads.getRequestCount());
    }

    @Test
    public void likingNeedsLogin() throws Exception {
        // There is no server.login here, so the like is refused at once with a toast and no await
        // is needed.
        IntroActivity activity = open(FavouritesCloudTest.video(0), ConnectivityManager.TYPE_WIFI);
        activity.findViewById(R.id.actionBar_right_image).performClick();

        assertEquals(activity.getString(R.string.not_login), ShadowToast.getTextOfLatestToast());
    }
}
