/*
 * A model holding one long timestamp tagged with FieldIdentifier.
 */
package app.config.model;

import app.annotation.FieldIdentifier;
import app.data2.Placeholder;

public class TimeConfig extends Placeholder {

    @FieldIdentifier("")
    public long timestamp;
}
