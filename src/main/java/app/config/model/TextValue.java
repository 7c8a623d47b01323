/*
 * A model holding a single string value tagged with FieldIdentifier.
 */
package app.config.model;

import app.annotation.FieldIdentifier;
import app.data2.Placeholder;

public class TextValue extends Placeholder {

    @FieldIdentifier("")
    public String value;
}
