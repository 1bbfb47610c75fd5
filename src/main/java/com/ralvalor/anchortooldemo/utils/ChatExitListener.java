/*
 * Confirm listener for leaving the chat. It detaches and closes the shared ChatServer socket if
 * one is set, unbinds the floating chat bar, finishes the hosting activity and dismisses the
 * dialog.
 */
package com.ralvalor.anchortooldemo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.koushikdutta.async.AsyncSocket;
import com.ralvalor.anchortooldemo.ChatServer;
import com.ralvalor.anchortooldemo.floatingbar.FloatingChatBarManager;

final class ChatExitListener implements DialogInterface.OnClickListener {
    final Context context;

    ChatExitListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (ChatServer.getSocket() != null) {
            // The callbacks are cleared before close, so closing fires neither callback.
            ChatServer.getSocket().setDataCallback(null);
            ChatServer.getSocket().setClosedCallback(null);
            ChatServer.getSocket().close();
            ChatServer.setSocket((AsyncSocket) null);
        }

        // context must be an Activity, since it is cast to one right after unbinding.
        FloatingChatBarManager.unbind();
        ((Activity) context).finish();
        dialog.dismiss();
    }
}
