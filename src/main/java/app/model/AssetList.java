/*
 * Declares a TypedRecord whose payload is a list of Asset entries, plus two string constants
 * decoded when the class initializes. Each Asset holds numeric fields, a caption, a Link carrying
 * a URL, and a Catalog.Row for its details.
 */
package app.model;

import java.util.List;

import app.annotation.FieldIdentifier;
import app.data2.TypedRecord;
import app.strings.StringDecoder;

public class AssetList extends TypedRecord<List<AssetList.Asset>> {
    public static final String BASE_URL = StringDecoder.decodeString(new byte[]{}, "");
    public static final String API_PATH = StringDecoder.decodeString(new byte[]{}, "");

    public class Link {
        @FieldIdentifier("")
        public String url;
    }

    public class Asset {
        @FieldIdentifier("")
        public float ratio;
        
        @FieldIdentifier("")
        public int offset;
        
        @FieldIdentifier("")
        public int count;
        
        @FieldIdentifier("")
        public String caption;
        
        @FieldIdentifier("")
        public Link link;
        
        @FieldIdentifier("")
        public Catalog.Row details;
    }
}
