/*
 * Downloads an APK through the system DownloadManager and, when that download completes, opens the
 * package installer on the file and stops itself. Each start deletes any earlier HubbloVR.apk from
 * Downloads, replaces the completion receiver, and enqueues the URL from the UpdateApkUrl extra.
 * The stored download id ties the receiver to that one enqueue.
 */
package cn.vr.hubbloplayer.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;

import cn.vr.hubbloplayer.util.StorageUtils;

public class DownloadApkService extends Service{
    private DownloadManager downloadManager;
    private BroadcastReceiver downloadReceiver;
    private long downloadId = -1;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removed first so the new download can take the fixed name that the installer intent
        // later opens.
        StorageUtils.deleteFromDownloads("HubbloVR.apk");
        // Unregistering the previous receiver keeps a repeat start from leaving two receivers that
        // would both launch the installer.
        if (downloadReceiver != null) unregisterReceiver(downloadReceiver);
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // every download in the system reports here; only the app's own one is installed
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return;
                Intent intentInstall = new Intent(Intent.ACTION_VIEW);
                intentInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // This path has to point at the same file that downloadApk saves under
                // DIRECTORY_DOWNLOADS.
                intentInstall.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/download/HubbloVR.apk")),
                        "application/vnd.android.package-archive");
                startActivity(intentInstall);

                // Stopping the service leads to onDestroy, which unregisters this receiver.
                stopSelf();
            }
        };

        registerReceiver(downloadReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // a sticky restart delivers a null intent
        String url = intent != null ? intent.getStringExtra("UpdateApkUrl") : null;

        if (url != null) {
            downloadApk(url);
        }
        // START_STICKY lets the system recreate the service after it is killed; that restart
        // carries no URL, so nothing is enqueued.
        return Service.START_STICKY;
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    private void downloadApk(String url) {
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "HubbloVR.apk");
        // The id is written here and compared in onReceive; before any enqueue it is -1.
        downloadId = downloadManager.enqueue(request);
    }
    @Override
    public void onDestroy() {
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }
}
