/*
 * A model that holds a list of type strings, plus three string constants built through
 * StringDecoder.decode when the class loads.
 */
package app.config.model;

import app.annotation.FieldIdentifier;
import app.data2.Placeholder;
import app.strings.StringDecoder;

public class ActionTypes extends Placeholder {

    public static final String exchangeType = StringDecoder.decode(new byte[]{}, "");

    public static final String emptyType = StringDecoder.decode(new byte[]{}, "");

    public static final String subscribeType = StringDecoder.decode(new byte[]{}, "");

    /**
     * This field stays null until some other code assigns a list.
     */
    @FieldIdentifier("")
    public java.util.List<String> types;

}
