package com.android.game;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/** The game's launcher activity: the engine's activity, which hands its lifecycle to the SDK. */
public class GameActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
