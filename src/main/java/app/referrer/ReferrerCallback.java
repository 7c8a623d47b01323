/*
 * Callback that InstallReferrerTracker calls with the referrer after storing it.
 */
package app.referrer;

public interface ReferrerCallback {

    void onReferrer(String referrer);

}
