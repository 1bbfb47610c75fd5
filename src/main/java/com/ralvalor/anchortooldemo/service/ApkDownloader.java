/*
 * Streams the update package from the service's download URL into the service's target file on a
 * worker thread. It reports through the service's handler: message 1 after every read, and message
 * 2 once the stream ends, which the handler turns into an install. The service's cancelled flag is
 * checked after each written chunk. An I/O failure deletes the file and stops the service.
 */
package com.ralvalor.anchortooldemo.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class ApkDownloader implements Runnable {
    final VersionUpdateService service;

    ApkDownloader(VersionUpdateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) (new URL(service.downloadUrl)).openConnection();
            connection.connect();
            InputStream is = connection.getInputStream();
            // mkdir creates only the last directory level, so the parent path must already exist.
            File file = new File("/sdcard/Download/APK/");
            if (!file.exists()) {
                file.mkdir();
            }

            File apkFile = new File(service.apkPath);
            FileOutputStream fos = new FileOutputStream(apkFile);
            try {
                int read;
                byte buf[] = new byte[1024];
                do {
                    read = is.read(buf);
                    service.handler.sendEmptyMessage(1);
                    // read returns -1 at end of stream. Message 2 is sent only here, so a
                    // cancelled download leaves the loop without triggering an install.
                    if (read <= 0) {
                        // 下载完成通知安装
                        service.handler.sendEmptyMessage(2);
                        break;
                    }

                    fos.write(buf, 0, read);
                } while (!service.cancelled);
            } finally {
                fos.close();
                is.close();
                connection.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            new File(service.apkPath).delete();
            service.stopSelf();
        }
    }
}
