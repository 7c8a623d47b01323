/*
 * Declares SettingsEntry, a label, value, width and height record with annotated public fields and
 * no logic.
 */
package app.data;

import app.annotation.FieldIdentifier;

public class Settings2 {

    public static class SettingsEntry {

        @FieldIdentifier("3180bf58925309b2173012326")
        public String label;
        @FieldIdentifier("042cc2a20ce20055173012326")
        public String value;
        @FieldIdentifier("3a28651190e1e50d173012326")
        public int width;
        @FieldIdentifier("bf89cf4e74ea263d173012326")
        public int height;

    }

}
