/*
 * Runs the download thread's messages on the handler's looper. On message 2 it asks the service to
 * open the downloaded package; progress message 1 is ignored.
 */
package com.ralvalor.anchortooldemo.service;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
    final VersionUpdateService service;

    UpdateHandler(VersionUpdateService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                service.openApk();
                break;
            default:
                break;
        }
    }
}
