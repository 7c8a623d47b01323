/*
 * Declares a TypedRecord whose payload is a list of Event entries, each a flat set of string
 * fields plus a score. Event is a static nested class, so it can be created without an enclosing
 * EventList.
 */
package app.model;

import java.util.List;

import app.annotation.FieldIdentifier;
import app.data2.TypedRecord;

public class EventList extends TypedRecord<List<EventList.Event>> {
    public static class Event {
        @FieldIdentifier("")
        public String code;
        
        @FieldIdentifier("")
        public String name;
        
        @FieldIdentifier("")
        public String title;
        
        @FieldIdentifier("")
        public String label;
        
        @FieldIdentifier("")
        public String description;
        
        @FieldIdentifier("")
        public String status;
        
        @FieldIdentifier("")
        public String type;
        
        /**
         * Boxed Double, so score can be null when no value is set.
         */
        @FieldIdentifier("")
        public Double score;
        
        @FieldIdentifier("")
        public String value;
        
        @FieldIdentifier("")
        public String summary;
        
        @FieldIdentifier("")
        public String url;
    }
}
