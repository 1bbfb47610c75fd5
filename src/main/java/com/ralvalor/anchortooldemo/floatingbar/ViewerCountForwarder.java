/*
 * Handles viewer-count strings from ChatServer. A numeric count goes to RoomEventNotifier as an
 * int, and non-numeric text is skipped there. The raw string still goes to the service whenever
 * one is connected.
 */
package com.ralvalor.anchortooldemo.floatingbar;

import com.ralvalor.anchortooldemo.MessageCallback;
import com.ralvalor.anchortooldemo.notifier.RoomEventNotifier;

final class ViewerCountForwarder
    implements MessageCallback
{

    @Override
    public void onMessage(String count)
    {
        try
        {
            RoomEventNotifier.getInstance().updateOnlinePerson(Integer.parseInt(count));
        }
        catch (NumberFormatException e) {}
        if (FloatingChatBarManager.service != null)
            FloatingChatBarManager.service.setViewerCount(count);
    }
}
