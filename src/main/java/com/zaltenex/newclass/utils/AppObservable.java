package com.zaltenex.newclass.utils;

import java.util.Observable;

/** Tells its observers of app-wide changes; the network change passes the new NetworkType. */
public class AppObservable extends Observable {

    private static final AppObservable INSTANCE = new AppObservable();

    public static AppObservable getInstance() {
        return INSTANCE;
    }

    private AppObservable() {
    }

    public void notifyNetChanged(NetworkInfoHelper.NetworkType type) {
        setChanged();
        notifyObservers(type);
    }
}
