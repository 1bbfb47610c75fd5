/*
 * Static access point for the floating chat bar. bind() starts and binds FloatingChatBarService
 * and registers ChatServer listeners that forward chat messages and viewer counts to it. The
 * service field is filled in later, by the connection callback, so it stays null between bind()
 * and connection and again after unbind().
 */
package com.ralvalor.anchortooldemo.floatingbar;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.ralvalor.anchortooldemo.ChatServer;

public class FloatingChatBarManager
{

    private static Context context = null;
    private static boolean bound = false;
    private static ServiceConnection connection = new FloatingChatBarConnection();
    static FloatingChatBarService service = null;

    /**
     * Does nothing unless a context and a successful bind are present, connected or not.
     */
    public static void unbind()
    {
        if (context == null || !bound)
        	return;
        context.unbindService(connection);
        context = null;
        bound = false;
        service = null;
    }

    public static void bind(Context context)
    {
       	FloatingChatBarManager.context = context;
       	Intent intent = new Intent(FloatingChatBarManager.context, FloatingChatBarService.class);
        // Flag 1 is Context.BIND_AUTO_CREATE, so binding also creates the service. The result
        // decides whether unbind() does anything.
        bound = FloatingChatBarManager.context.bindService(intent, connection, 1);
        // These listeners only act once the service field is set; until then, incoming data is
        // dropped.
        ChatServer.getInstance().setConnectListener(new ChatMessageForwarder());
        ChatServer.getInstance().setMessageListener(new ViewerCountForwarder());
    }
}
