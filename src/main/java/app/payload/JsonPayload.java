/*
 * Writes name and value into a JSONObject under two decoded keys and returns its text. With
 * org.json, a null value removes the key instead of storing null.
 */
package app.payload;

import app.strings.StringXor;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPayload {
    public String name;
    public String value;
    
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringXor.decodeString(new byte[]{}, ""), name);
            json.put(StringXor.decodeString(new byte[]{}, ""), value);
        } catch (JSONException e) {
        }
        return json.toString();
    }
}
