/*
 * Static helpers for writing frames: masking the payload in place and checking close codes.
 */
package net.elvilio;

import okio.Buffer;

/** RFC 6455 helpers for the frame writer: payload masking and close-code checks. */
public final class WebSocketProtocol {

    private WebSocketProtocol() {
    }

    /** XORs every byte the cursor reaches with the 4-byte mask key, the key restarting at the cursor's start. */
    public static void toggleMask(Buffer.UnsafeCursor cursor, byte[] key) {
        // keyIndex carries over between segments, so the mask phase survives a split. If a segment
        // ends after 3 bytes, the next one starts with key[3].
        int keyIndex = 0;
        // The caller must already have positioned the cursor on its first segment. next() returns
        // -1 once the last segment is done.
        do {
            byte[] buffer = cursor.data;
            for (int i = cursor.start; i < cursor.end; i++, keyIndex++) {
                buffer[i] ^= key[keyIndex % key.length];
            }
        } while (cursor.next() != -1);
    }

    /** Refuses the codes RFC 6455 does not let an endpoint send: outside 1000-4999, 1004-1006 and 1015-2999. */
    public static void validateCloseCode(int code) {
        // For example, 1005 and 2000 throw, while 1000, 1014 and 3000 pass.
        if (code < 1000 || code >= 5000 || (code >= 1004 && code <= 1006) || (code >= 1015 && code <= 2999)) {
            throw new IllegalArgumentException("Code " + code + " is reserved and may not be used.");
        }
    }
}
