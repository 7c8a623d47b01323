package app.data2;

/**
 * A simple data structure representing possible name-value pairs
 *
 */

public class NameValuePair {
	public String name;
	public String value;
}
