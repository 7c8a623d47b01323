/*
 * Callbacks for a shown ad: one when it is dismissed and one when it is clicked.
 */
package ads.core2;

public interface AdInteractionListener2 {
    void onDismissed();
    void onAdClicked();
}
