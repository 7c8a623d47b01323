package com.britelix.inmobi.sdk.unifiedid;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

import app.strings.StringXor;

public class InmobiAppLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {
    final InmobiAppLifecycleObserver mReceiver;

    InmobiAppLifecycleObserver_LifecycleAdapter(InmobiAppLifecycleObserver inmobiAppLifecycleObserver) {
        this.mReceiver = inmobiAppLifecycleObserver;
    }

    @Override // androidx.lifecycle.GeneratedAdapter
    public void callMethods(LifecycleOwner lifecycleOwner, Lifecycle.Event event, boolean onAny, MethodCallsLogger methodCallsLogger) {
        boolean hasLogger = methodCallsLogger != null;
        if (!onAny) {
            if (event == Lifecycle.Event.ON_START) {
                if (!hasLogger || methodCallsLogger.approveCall(StringXor.decodeString(new byte[]{}, ""), 1)) {
                    this.mReceiver.onStart();
                }
            }
        }
    }
}
