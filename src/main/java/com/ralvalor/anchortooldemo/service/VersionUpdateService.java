/*
 * Started service that reads a version name and a download URL from its start intent, builds the
 * target file path from them and starts ApkDownloader on a new thread. The downloader writes the
 * file and posts to handler. UpdateHandler then calls openApk, which launches the package view and
 * stops the service.
 */
package com.ralvalor.anchortooldemo.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import com.ralvalor.anchortooldemo.LoginActivity;

import java.io.File;

public class VersionUpdateService extends Service {

    private Intent stopIntent;
    private String versionName="";
    String apkPath;
    String downloadUrl = "";
    private final int MSG_PROGRESS = 1;
    private final int MSG_FINISH = 2;
    /**
     * Read by the download thread after each chunk; setting it true ends the loop without a finish
     * message.
     */
    Boolean cancelled = false;
    private final String apkDirectory = "/sdcard/Download/APK/";

    Handler handler = new UpdateHandler(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        versionName = intent.getStringExtra("versionName");
        downloadUrl = intent.getStringExtra("url");
        apkPath = apkDirectory + "AnchorToolDemo"+versionName +".apk";
        startDownload();

        // The system does not restart the service after killing it, so the intent read above
        // always comes from a real start.
        return Service.START_NOT_STICKY;
    }

    private void startDownload() {
        // 启动新线程下载软件
        new Thread(new ApkDownloader(this)).start();
    }

    protected void openApk() {
        File file = new File(apkPath);
        // When the file is missing, nothing is launched and the service is not stopped here.
        if (file.exists()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            String type = "application/vnd.android.package-archive";
            Uri uri = Uri.parse("file://" + file.toString());
            i.setDataAndType(uri, type);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            stopSelf();
        }
    }
}
