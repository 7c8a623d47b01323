/*
 * Listener that OfferWallManager hands status events to, each with a success flag.
 */
package offerwall;

/** Hears the offer wall's status changes. */
public interface OfferCallback {
    void onStatusChanged(String event, boolean success);
}
