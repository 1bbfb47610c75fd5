/*
 * Positive button of the update dialog. It starts VersionUpdateService with url and versionName
 * extras, which showUpdateDialog read from the updateUrl and versionName entries of the update
 * Bundle. It then dismisses the dialog and shows SuperActivity's non-cancelable progress dialog.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralvalor.anchortooldemo.service.VersionUpdateService;

class StartUpdateClickListener implements DialogInterface.OnClickListener {
    final SuperActivity activity;
    final String        url;
    final String        versionName;

    StartUpdateClickListener(SuperActivity activity, String url, String versionName) {
        this.activity = activity;
        this.url = url;
        this.versionName = versionName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, VersionUpdateService.class);
        intent.putExtra("url", url);
        intent.putExtra("versionName", versionName);
        activity.startService(intent);
        dialog.dismiss();
        activity.showUpdatingDialog();
    }
}
