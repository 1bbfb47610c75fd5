/*
 * Observable singleton for room events, each sent in a Bundle. Online count updates carry
 * operation 1002 with the count, and barrage messages carry 1003 with the text. The stored count
 * only ever rises.
 */
package com.ralvalor.anchortooldemo.notifier;

import android.os.Bundle;

import java.util.Observable;

public class RoomEventNotifier extends Observable
{
    private static RoomEventNotifier instance;

    private int onlinePersonCount;

    private RoomEventNotifier()
    {

    }

    public static RoomEventNotifier getInstance()
    {
        if (instance == null)
        {
            instance = new RoomEventNotifier();
        }
        return instance;
    }

    public void updateOnlinePerson(int number)
    {
        // Keep the highest count seen so far
        if (this.getOnlinePersonCount() <= number)
        {
            this.setOnlinePersonCount(number);
        }

        // Observers get the number passed in, not the stored maximum. For example, with 50 stored,
        // an update of 30 keeps 50 but still sends 30.
        this.setChanged();
        Bundle bundle = new Bundle();
        bundle.putInt("operation", 1002);
        bundle.putInt("onlinePerson", number);
        this.notifyObservers(bundle);
    }

    public void sendBarrage(String msg)
    {
        this.setChanged();
        Bundle bundle = new Bundle();
        bundle.putInt("operation", 1003);
        bundle.putString("barrage", msg);
        this.notifyObservers(bundle);
    }

    public int getOnlinePersonCount()
    {
        return onlinePersonCount;
    }

    public void setOnlinePersonCount(int onlinePersonCount)
    {
        this.onlinePersonCount = onlinePersonCount;
    }

    /**
     * Delegates unchanged. notifyObservers clears the changed flag, which is why each event method
     * calls setChanged again.
     */
    @Override
    public void notifyObservers(Object data)
    {
        super.notifyObservers(data);
    }
}
