/*
 * Tests of the update check against a LiveServer rule whose house state sets the version the
 * server reports. One test follows the automatic check from MainActivity through the update
 * dialog, the start of DownloadApkService, the DownloadManager request it makes and the
 * download-complete broadcasts that follow. The other test triggers the manual check from the
 * settings row twice, first with the rule's default version and then after raising it. Results
 * arrive asynchronously, so the tests poll a condition with await instead of asserting at once.
 */
package cn.vr.hubbloplayer.actitvty;

import static cn.vr.hubbloplayer.LiveServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.vr.hubbloplayer.LiveServer;
import cn.vr.hubbloplayer.R;
import cn.vr.hubbloplayer.service.DownloadApkService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * The rule serves the app's endpoints for each test; house holds the data the server answers
     * with and base is the URL prefix it serves under.
     */
    @Rule public LiveServer server = new LiveServer();

    @Test
    public void startCheckOffersTheNewerVersionAndDownloadsIt() {
        // Raising versionCode to 2 makes the served version count as newer; with the rule's
        // default, the manual check below reports that no update exists.
        server.house.versionCode = 2;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.app_update_content), ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString());
        dialog.findViewById(R.id.btnSure).performClick();

        // Confirming the dialog starts DownloadApkService; the shadow only records the intent, so
        // the test builds the service from that intent itself.
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1, using the captured
        // intent.
        DownloadApkService service = Robolectric.buildService(DownloadApkService.class, start).create().startCommand(0, 1).get();
        DownloadManager downloads = (DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(0); // the first id after the per-test reset
        assertEquals(server.base + "/house/files/vrplayer.apk", shadowOf(request).getUri().toString());

        // another app's download finishing leaves the service waiting; its own opens the installer
        service.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        // Idling the main looper delivers the broadcast to the service's receiver before the
        // check, so a null here means the receiver really ignored id 7.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(service).getNextStartedActivity());
        // Id 0 matches the request the service enqueued, so this broadcast is for the service's
        // own download.
        service.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("application/vnd.android.package-archive", shadowOf(service).getNextStartedActivity().getType());
        // The service must have called stopSelf after starting the installer.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void manualCheckSaysLatestOrStartsTheDownload() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With the rule's default version, the first manual check ends in the hint_0 toast.
        activity.findViewById(R.id.mExamineUpdataRel).performClick();
        await(() -> activity.getString(R.string.app_set_update_hint_0).equals(ShadowToast.getTextOfLatestToast()));

        server.house.versionCode = 2;
        activity.findViewById(R.id.mExamineUpdataRel).performClick();
        await(() -> activity.getString(R.string.app_set_update_hint_1).equals(ShadowToast.getTextOfLatestToast()));
        // The second check starts the download service with the APK URL in the UpdateApkUrl extra.
        assertEquals(server.base + "/house/files/vrplayer.apk",
                shadowOf(activity).getNextStartedService().getStringExtra("UpdateApkUrl"));
    }
}
