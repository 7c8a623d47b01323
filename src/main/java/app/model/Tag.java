/*
 * Declares a TypedRecord whose payload type, Item, has no fields.
 */
package app.model;

import app.data2.TypedRecord;

public class Tag extends TypedRecord<Tag.Item> {
    public class Item {
    }
}
