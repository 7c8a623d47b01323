/*
 * Declares a TypedRecord whose payload type, Item, has no fields.
 */
package app.model;

import app.data2.TypedRecord;

public class Section extends TypedRecord<Section.Item> {
    public class Item {
    }
}
