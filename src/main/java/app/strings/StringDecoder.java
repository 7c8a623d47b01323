/*
 * Gives decodeString two more names, decode and decrypt. The fully qualified extends names the
 * package's top-level StringXor, not the nested class of the same name. Every nested class extends
 * StringDecoder, so the same static methods can be reached under each of those names.
 */
package app.strings;

/** The other names under which callers reach StringXor.decodeString. */
public class StringDecoder extends app.strings.StringXor {
    public static String decode(byte[] enc, String key) { return decodeString(enc, key); }
    public static String decrypt(byte[] enc, String key) { return decodeString(enc, key); }

    public static class StringXor extends StringDecoder {}
    public static class Decoder extends StringDecoder {}
    public static class Decryptor extends StringDecoder {}
    public static class XorDecoder extends StringDecoder {}
    public static class StringTable extends StringDecoder {}
    public static class StringCodec extends StringDecoder {}
    public static class StringCipher extends StringDecoder {}
    public static class ReadOnlyProvider extends StringDecoder {}
    public static class Text extends StringDecoder {}
}
