/*
 * Public-field holder for a list of Offer records, each with a URL, name, label, value and two
 * long time fields.
 */
package ads.model;

import java.util.List;

/** The server's offer list. */
public class ResponseData {
    public List<Offer> sections;

    public static class Offer {
        public String url;
        public long updatedAt;
        public String name;
        public long expireTime;
        public String value;
        public String label;
    }
}
