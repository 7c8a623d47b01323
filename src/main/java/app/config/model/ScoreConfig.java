/*
 * A model that wraps a single Score, which holds a name, a double value and a type string.
 */
package app.config.model;

import app.annotation.FieldIdentifier;
import app.data2.Placeholder;

public class ScoreConfig extends Placeholder {

    public static class Score {
        @FieldIdentifier("")
        public String name;
        @FieldIdentifier("")
        public double value;
        @FieldIdentifier("")
        public String type;
    }

    /**
     * This field is null by default.
     */
    @FieldIdentifier("")
    public Score score;
}
