/*
 * A model for a session, holding a token and a long start time.
 */
package app.config.model;

import app.annotation.FieldIdentifier;
import app.data2.Placeholder;

public class Session extends Placeholder {

    /**
     * The token is explicitly null until it is set.
     */
    @FieldIdentifier("")
    public String token = null;
    @FieldIdentifier("")
    public long startTime;
}
