/*
 * Declares a TypedRecord whose payload is a Page holding a list of Row entries and two lists of
 * Span. A Row nests Metric tags along with types from app.data. A Span carries a timestamp and a
 * Label. Badge and Counter sit alongside, with string and numeric fields. Every field carries a
 * FieldIdentifier annotation.
 */
package app.model;

import java.util.List;

import app.annotation.FieldIdentifier;
import app.data2.TypedRecord;

public class Catalog extends TypedRecord<Catalog.Page> {
    public class Label {
        @FieldIdentifier("")
        public String label;
    }

    /**
     * One catalog entry; AssetList.Asset.details also uses this type.
     */
    public class Row {
        @FieldIdentifier("")
        public String title;
        
        @FieldIdentifier("")
        public float rating;
        
        @FieldIdentifier("")
        public int size;
        
        @FieldIdentifier("")
        public int index;
        
        @FieldIdentifier("")
        public List<app.data.Archive.Label> entries;
        
        @FieldIdentifier("")
        public app.data.SettingsStore.Timing metadata;
        
        @FieldIdentifier("")
        public List<Metric> tags;
    }

    public class Span {
        @FieldIdentifier("")
        public long timestamp;
        
        @FieldIdentifier("")
        public Label link;
    }

    public class Metric {
        @FieldIdentifier("")
        public String tag;
        
        @FieldIdentifier("")
        public float weight;
    }

    /**
     * pages and sections share the Span type, so each element of both lists has a timestamp and a
     * Label.
     */
    public class Page {
        @FieldIdentifier("")
        public List<Row> rows;
        
        @FieldIdentifier("")
        public List<Span> pages;
        
        @FieldIdentifier("")
        public List<Span> sections;
    }

    public class Badge {
        @FieldIdentifier("")
        public String middle;
        
        @FieldIdentifier("")
        public String head;
        
        @FieldIdentifier("")
        public String tail;
    }

    public class Counter {
        @FieldIdentifier("")
        public long timeout;
        
        @FieldIdentifier("")
        public int limit;
    }
}
