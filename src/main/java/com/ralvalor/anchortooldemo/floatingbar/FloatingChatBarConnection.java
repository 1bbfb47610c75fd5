/*
 * Keeps FloatingChatBarManager.service pointing at the live service. It sets the field on connect
 * and clears it on disconnect, so the forwarders skip calls while the service is null.
 */
package com.ralvalor.anchortooldemo.floatingbar;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class FloatingChatBarConnection
    implements ServiceConnection
{

    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The cast holds because the service's onBind always returns a FloatingChatBarBinder.
        FloatingChatBarManager.service = ((FloatingChatBarBinder)ibinder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname)
    {
        FloatingChatBarManager.service = null;
    }
}
