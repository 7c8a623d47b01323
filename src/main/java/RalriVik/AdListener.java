/*
 * Callback contract delivering one ad event as a name-value pair.
 */
package RalriVik;

import app.data2.NameValuePair;

public interface AdListener {
	void onAdEvent(NameValuePair nvp);
}
