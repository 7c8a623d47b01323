/*
 * The launcher activity extends the engine's player activity. After calling super, each lifecycle
 * step and each result callback is handed on to the SdkController singleton, so the engine handles
 * the event first. initialize must come before onActivityCreated, because it gives the controller
 * this activity, a UnityMessageSender for messages to the game, and the player view from the
 * superclass. Permission and activity results requested through AppUtils come back through the
 * last two overrides.
 */
package com.android.game;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import ads.bridge.SdkController;
import unity.bridge.UnityMessageSender;

/** The game's launcher activity: the engine's activity, which hands its lifecycle to the SDK. */
public class GameActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mUnityPlayer is created in super.onCreate, so this call has to come after it.
        SdkController.getInstance().initialize(this, new UnityMessageSender(), mUnityPlayer);
        SdkController.getInstance().onActivityCreated(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkController.getInstance().onActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkController.getInstance().onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkController.getInstance().onActivityPaused(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkController.getInstance().onActivityStopped(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the controller sees the activity already torn down.
        SdkController.getInstance().onActivityDestroyed(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkController.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkController.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
