/*
 * A model that holds one Setting, made of a name, a value, a type, a title and a double weight.
 */
package app.config.model;

import app.annotation.FieldIdentifier;
import app.data2.Placeholder;

public class RemoteSettings extends Placeholder {

    public static class Setting {
        @FieldIdentifier("")
        public String name;
        @FieldIdentifier("")
        public String value;
        @FieldIdentifier("")
        public String type;
        @FieldIdentifier("")
        public double weight;
        @FieldIdentifier("")
        public String title;
    }

    /**
     * This field is null until assigned, so callers must check it before reading its members.
     */
    @FieldIdentifier("")
    public Setting setting;
}
