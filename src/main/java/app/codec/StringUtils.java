/*
 * Reports whether a string is null or contains only whitespace after trimming.
 */
package app.codec;

public class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || "".equals(str.trim());
    }

}
