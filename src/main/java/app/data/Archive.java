/*
 * Plain data holders with public annotated fields and no logic: Wrapper carries a count, a
 * SettingsStore.Timing and a list of Label records.
 */
package app.data;

import java.util.List;

import app.annotation.FieldIdentifier;

public class Archive {

    public static class Label {

        @FieldIdentifier("b4cc7cbb3f4d69e5173012326")
        public String lead;
        @FieldIdentifier("d77b11eda6c41d05173012326")
        public String local;
        @FieldIdentifier("f55f19e35cf93e74173012326")
        public String tz;

    }

    public static class Wrapper {

        @FieldIdentifier("4803e084e8d399b8173012326")
        public int count;
        /**
         * Timing is a non-static inner class, so building one needs an enclosing SettingsStore
         * instance.
         */
        @FieldIdentifier("5bd82b8f0bd460f88d8bfb198a7fd4f7173012326")
        public SettingsStore.Timing weight;
        @FieldIdentifier("d7c85b8864132ed5173012326")
        public List<Label> items;

    }

}
