/*
 * Declares a single callback that receives a referrer string.
 */
package app.listener;

public interface ReferrerListener {

    void onReferrer(String referrer);

}
