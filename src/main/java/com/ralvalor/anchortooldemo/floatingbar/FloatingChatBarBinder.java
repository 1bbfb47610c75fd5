/*
 * Returned from the service's onBind; same-process clients call getService to reach the service
 * instance.
 */
package com.ralvalor.anchortooldemo.floatingbar;

import android.os.Binder;

public class FloatingChatBarBinder extends Binder
{

    final FloatingChatBarService service;

    public FloatingChatBarBinder(FloatingChatBarService service)
    {
        this.service = service;
    }

    public FloatingChatBarService getService()
    {
        return service;
    }
}
