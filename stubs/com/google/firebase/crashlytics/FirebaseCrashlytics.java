// Stand-in for Firebase Crashlytics: prints each non-fatal and user id it is sent.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        System.out.println("FirebaseCrashlytics.recordException " + throwable);
    }

    public void setUserId(String userId) {
        System.out.println("FirebaseCrashlytics.setUserId " + userId);
    }
}
