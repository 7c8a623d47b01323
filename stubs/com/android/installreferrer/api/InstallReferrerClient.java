// Stand-in for Play's Install Referrer client: connects OK and returns the referrer set on it (empty by default), printing it on one line.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {
    private static String referrer = "";
    private static long clickSeconds;
    private static long installBeginSeconds;

    /** Sets the referrer the store would give for this install; its click and install times are now. */
    public static synchronized void setReferrer(String value) {
        referrer = value == null ? "" : value;
        clickSeconds = installBeginSeconds = value == null || value.isEmpty() ? 0 : System.currentTimeMillis() / 1000;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Always reports OK, never SERVICE_UNAVAILABLE or FEATURE_NOT_SUPPORTED, and never calls
     * onInstallReferrerServiceDisconnected.
     */
    public void startConnection(final InstallReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
            }
        });
    }

    /**
     * Declares no RemoteException, unlike Play's client, and prints the referrer as well.
     */
    public ReferrerDetails getInstallReferrer() {
        synchronized (InstallReferrerClient.class) {
            System.out.println("InstallReferrerClient.getInstallReferrer " + referrer);
            return new ReferrerDetails(referrer, clickSeconds, installBeginSeconds);
        }
    }

    public void endConnection() {
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public static final class InstallReferrerResponse {
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int OK = 0;
        public static final int FEATURE_NOT_SUPPORTED = 2;
    }
}
