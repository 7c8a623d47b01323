/*
 * Holds a label, a generic payload and a millisecond timestamp, each field annotated.
 */
package app.data2;

import app.annotation.FieldIdentifier;

public class TypedRecord<T> {
    @FieldIdentifier("")
    public String label;

    @FieldIdentifier("")
    public T payload;

    @FieldIdentifier("")
    public long timeMillis;
}
