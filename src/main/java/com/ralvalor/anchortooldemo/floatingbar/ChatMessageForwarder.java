/*
 * Passes each chat string from ChatServer to the bound service, and drops it while no service is
 * connected.
 */
package com.ralvalor.anchortooldemo.floatingbar;

import com.ralvalor.anchortooldemo.StringCallback;

final class ChatMessageForwarder
    implements StringCallback
{

    @Override
    public void onResult(String message)
    {
        if (FloatingChatBarManager.service != null)
            FloatingChatBarManager.service.handleChatMessage(message);
    }
}
