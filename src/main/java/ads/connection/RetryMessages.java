/*
 * Holds two public string constants, each decoded once by StringDecoder when the class loads.
 */
package ads.connection;

import app.strings.StringDecoder;

public class RetryMessages {

    public static final String RELOGIN_DELAY = StringDecoder.decodeString(new byte[]{}, "");
    public static final String MISMATCH_TAG = StringDecoder.decodeString(new byte[]{}, "");
}
