/*
 * Dialog button listener that opens the settings activity named below as a new task, whatever
 * button was pressed.
 */
package com.ralvalor.anchortooldemo.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

final class AppSettingsClickListener implements
        android.content.DialogInterface.OnClickListener {

    final Context context;

    AppSettingsClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        // Together with NEW_TASK, CLEAR_TASK clears any existing task of that activity before it
        // starts, so it opens fresh.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClassName("com.android.settings",
                "com.android.settings.ManageApplications");
        // 跳转到应用管理界面
        context.startActivity(intent);
    }
}
