/*
 * Handles confirming the exit dialog. It detaches the callbacks from the chat socket, closes it
 * and unbinds the floating chat bar. If a stream is live, it stops the stream and defers the exit;
 * otherwise it notifies the app state and ends the process at once.
 */
package com.ralvalor.anchortooldemo;

import android.content.DialogInterface;

import com.ralvalor.anchortooldemo.floatingbar.FloatingChatBarManager;
import com.ralvalor.anchortooldemo.notifier.AppStateNotifier;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final StartLiveActivity activity;

    ExitConfirmListener(StartLiveActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (ChatServer.getSocket() != null) {
            ChatServer.getSocket().setDataCallback(null);
            ChatServer.getSocket().setClosedCallback(null);
            ChatServer.getSocket().close();
            ChatServer.setSocket(null);
        }

        FloatingChatBarManager.unbind();
        // A visible stop button is taken to mean a stream is running.
        if (activity.stopLiveButton.isShown()) {
            // LiveStatusHandler exits once the stop request is answered.
            activity.exitAfterStop = true;
            activity.stopLive();
            dialog.dismiss();
            return;
        }
        // The app state is notified before System.exit, which never returns.
        AppStateNotifier.getInstance().exitApp(true);
        dialog.dismiss();
        System.exit(0);
    }
}
