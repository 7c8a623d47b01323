/*
 * Public-field data holder for a server rules payload: a version number, a list of Update rules
 * and a source message that carries a map of arbitrary entries. It has no logic.
 */
package ads.model;

import java.util.List;
import java.util.Map;

/** The server's update rules for offers. */
public class ConfigData {
    public List<Update> rules;
    public int version;
    public Source source;

    public static class Update {
        public int priority;
        public long maxAge;
        public String pattern;
        public String domain;
        public String action;
        public String replacement;
    }

    public static class Source {
        public Message message;
    }

    public static class Message {
        public Map<String, Object> entries;
    }
}
