/*
 * Declares a TypedRecord whose payload type, OptionValue, has no fields.
 */
package app.model;

import app.data2.TypedRecord;

public class Option2 extends TypedRecord<Option2.OptionValue> {
    public class OptionValue {
    }
}
