package com.android.game;

import android.app.Application;

import app.core.AppHolder;

import com.britelix.inmobi.sdk.ads.AppSession;

/** The game's Application: starts the SDK. */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppHolder.init(this, true);
        AppSession.init(this);
    }
}
