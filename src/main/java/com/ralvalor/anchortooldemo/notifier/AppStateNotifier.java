/*
 * Process-wide Observable singleton that sends app state events as Bundles. The "operation" int in
 * each Bundle tells observers which event occurred: 1001 comes from exitApp and 1004 from
 * notifyStopLive.
 */
package com.ralvalor.anchortooldemo.notifier;

import android.os.Bundle;

import java.util.Observable;

public class AppStateNotifier extends Observable
{
    private static AppStateNotifier instance;

    private AppStateNotifier()
    {

    }

    public static AppStateNotifier getInstance()
    {
        if (instance == null)
        {
            instance = new AppStateNotifier();
        }
        return instance;
    }

    // 退出、残忍退出

    public void exitApp(boolean enforce)
    {
        // setChanged must come first, because Observable.notifyObservers does nothing while the
        // changed flag is clear. When enforce is true, the observers have already run by the time
        // System.exit is reached.
        this.setChanged();
        Bundle bundle = new Bundle();
        bundle.putInt("operation", 1001);
        this.notifyObservers(bundle);
        if (enforce)
        {
            System.exit(0);
        }
    }

    // 停止直播
    public void notifyStopLive()
    {
        this.setChanged();
        Bundle bundle = new Bundle();
        bundle.putInt("operation", 1004);
        this.notifyObservers(bundle);
    }

}
