/*
 * Declares a TypedRecord whose ImageMeta payload holds a single long field.
 */
package app.model;

import app.annotation.FieldIdentifier;
import app.data2.TypedRecord;

public class Image extends TypedRecord<Image.ImageMeta> {
    public class ImageMeta {
        @FieldIdentifier("")
        public long bytes;
    }
}
