/*
 * Compares each received intent's action with the connectivity change action. Calling equals on
 * the constant keeps the comparison null-safe when an intent has no action.
 */
package com.ralvalor.anchortooldemo.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetBroadcastReceiver extends BroadcastReceiver
    {
        private static String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (connectivityAction.equals(intent.getAction()))
            {

            }
        }

    }
