package com.britelix.inmobi.sdk.unifiedid;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import ads.waterfall.AdLoadManager;
import com.britelix.inmobi.media.MediationSdk;
import com.britelix.inmobi.sdk.ads.SdkSettings;

public class InmobiAppLifecycleObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (SdkSettings.isXaMediation()){

            if (AdLoadManager.getInstance().isEnabled()) {
                MediationSdk.destroy();
                AdLoadManager.getInstance().showRewardAd();
            }

        }
    }
}
