/*
 * A wrapper model that pairs an int code and a text label with an untyped payload.
 */
package app.config.model;

import app.annotation.FieldIdentifier;
import app.data2.Placeholder;

public class Envelope extends Placeholder {

    @FieldIdentifier("")
    public int code;

    @FieldIdentifier("")
    public Object payload;

    @FieldIdentifier("")
    public String label;
}
