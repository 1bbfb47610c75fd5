/*
 * Relays every message it handles to SecurityManager.sendStateBroadcast, using the message's what
 * as the state type.
 */
package com.ralvalor.anchortooldemo.utils;

import android.os.Handler;
import android.os.Message;

final class StateHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        SecurityManager.sendStateBroadcast(msg.what);
    }
}
