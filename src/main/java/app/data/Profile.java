/*
 * Defines one flat record of strings, floats and ints, each tagged with a FieldIdentifier string,
 * with no methods to read or check the values.
 */
package app.data;

import app.annotation.FieldIdentifier;

public class Profile {

    public static class ProfileDetails {

        @FieldIdentifier("a423df324e3844837a383ba0ee24dd88173012326")
        public String name;
        @FieldIdentifier("2394eb8ab6219469173012326")
        public String title;
        /**
         * This identifier string also tags Settings2.SettingsEntry.value, and the one on index
         * below also tags SettingsEntry.height.
         */
        @FieldIdentifier("042cc2a20ce20055173012326")
        public String value;
        @FieldIdentifier("b7fa1d80155ca9642ab405cf37a72f4d173012326")
        public String description;
        @FieldIdentifier("c70d6f1d948106af68692fc083ada3a0173012326")
        public String type;
        @FieldIdentifier("95b32d97616ef6db173012326")
        public String link;
        @FieldIdentifier("747e57d4052913cf173012326")
        public float scale;
        @FieldIdentifier("8a963ba1693bd60f173012326")
        public float weight;
        /**
         * The same identifier string also tags the int Archive.Wrapper.count and the String
         * SettingsStore.Node.summary, so one string can sit on fields of different names and
         * types.
         */
        @FieldIdentifier("4803e084e8d399b8173012326")
        public int limit;
        @FieldIdentifier("bf89cf4e74ea263d173012326")
        public int index;

    }

}
