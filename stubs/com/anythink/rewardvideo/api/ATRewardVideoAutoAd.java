// Stand-in for AnyThink's ATRewardVideoAutoAd: auto-loads each added placement, and loads it again after a show.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

import java.util.HashSet;
import java.util.Set;

public class ATRewardVideoAutoAd {
    private static ATRewardVideoAutoLoadListener loadListener;
    private static final Set<String> ready = new HashSet<>();

    public static void init(Context context, String[] placementIds, ATRewardVideoAutoLoadListener listener) {
        loadListener = listener;
        if (placementIds != null) {
            addPlacementId(placementIds);
        }
    }

    public static void addPlacementId(String... placementIds) {
        for (String placementId : placementIds) {
            load(placementId);
        }
    }

    public static boolean isAdReady(String placementId) {
        return ready.contains(placementId);
    }

    public static ATAdStatusInfo checkAdStatus(String placementId) {
        return new ATAdStatusInfo(isAdReady(placementId) ? new ATAdInfo(placementId) : null);
    }

    public static void show(Activity activity, final String placementId, final ATRewardVideoAutoEventListener listener) {
        final boolean wasReady = ready.remove(placementId);
        post(new Runnable() {
            @Override
            public void run() {
                ATAdInfo info = new ATAdInfo(placementId);
                if (listener == null) return;
                if (!wasReady) {
                    listener.onRewardedVideoAdPlayFailed(new AdError("4001", "ad not ready"), info);
                    return;
                }
                // Start, end, reward and close all fire in one task with no click, where AnyThink
                // spreads them over real playback.
                listener.onRewardedVideoAdPlayStart(info);
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onReward(info);
                listener.onRewardedVideoAdClosed(info);
                load(placementId);
            }
        });
    }

    private static void load(final String placementId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    if (loadListener != null) loadListener.onRewardVideoAutoLoadFail(placementId, new AdError("2002", "empty placement id"));
                    return;
                }
                // Any non-empty id becomes ready one main-loop turn later; nothing is fetched, so
                // a load fails only on an empty id.
                ready.add(placementId);
                if (loadListener != null) loadListener.onRewardVideoAutoLoaded(placementId);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
