/*
 * Declares an empty public class with no fields or methods.
 */
package app.data2;

public class Placeholder {
}
