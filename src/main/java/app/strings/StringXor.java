/*
 * XORs bytes in place against a repeating key, and decodeString turns the result into a String.
 */
package app.strings;

public class StringXor {
    public static byte[] xorBytes(byte[] a, String key) {
        int len = a.length;
        int lk = key.length();
        // An empty key with a non-empty array throws on i % 0; the same array is changed and
        // returned.
        for (int i = 0; i < len; i++) a[i] ^= key.charAt(i % lk);
        return a;
    }
    public static String decodeString(byte[] enc, String key) {
        int n = enc.length, m = key.length();
        // Returns before the loop on an empty key, so the modulo by zero is never reached.
        if (m == 0) return "";
        for (int i = 0; i < n; i++) enc[i] ^= key.charAt(i % m);
        return new String(enc);
    }

}
