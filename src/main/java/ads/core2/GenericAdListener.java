/*
 * Load-result callback typed by the ad class: success passes the ad, and failure also gives a code
 * and a message.
 */
package ads.core2;

public interface GenericAdListener<T> {
    void onLoaded(T ads);
    void onError(T ads, int errorCode, String errorMessage);
}
