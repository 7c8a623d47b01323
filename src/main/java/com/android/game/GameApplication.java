/*
 * Starts the app-wide helpers when the process starts, in order. AppHolder and AppSession are set
 * before the SDK, because helpers such as AppUtils.readFloatValue read the application from
 * AppSession. Then the SDK facade starts, a receiver object is created, and an observer is added
 * to the process lifecycle to follow foreground and background changes.
 */
package com.android.game;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

import app.core.AppHolder;
import app.launcher.SdkFacade;

import com.britelix.inmobi.sdk.ads.AppSession;
import com.britelix.inmobi.sdk.ads.SdkInitializer;
import com.britelix.inmobi.sdk.unifiedid.InmobiAdsReceiver;
import com.britelix.inmobi.sdk.unifiedid.InmobiAppLifecycleObserver;

/** The game's Application: starts the SDK. */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppHolder.init(this, true);
        AppSession.init(this);
        SdkInitializer.init(this, true);
        SdkFacade.getInstance().initApplication(this);
        new InmobiAdsReceiver(this);
        // ProcessLifecycleOwner reports the whole app moving to the foreground or background, not
        // single activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new InmobiAppLifecycleObserver());
    }
}
