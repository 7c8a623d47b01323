package com.android.game;

import android.app.Application;

import app.core.AppHolder;

/** The game's Application: starts the SDK. */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppHolder.init(this, true);
    }
}
