/*
 * Fixes UTF-8 as the one charset for encoding and decoding the strings carried in wire bodies.
 */
package wire;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charset of the strings in wire bodies. */
final class Charsets {
    static final Charset CHARSET = StandardCharsets.UTF_8;

    private Charsets() {
    }
}
