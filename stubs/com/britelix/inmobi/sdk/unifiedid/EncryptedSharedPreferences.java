// Stand-in for AndroidX Security's EncryptedSharedPreferences (as repackaged into this SDK): only its two scheme enums, which TinkStringCipher names.
package com.britelix.inmobi.sdk.unifiedid;

import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.aead.AesGcmKeyManager;

final class EncryptedSharedPreferences {
    /** Key scheme: AES256-SIV. */
    enum PrefKeyEncryptionScheme {
        P7E
    }

    /** Value scheme: AES256-GCM, handed to Tink as its key template. */
    enum PrefValueEncryptionScheme {
        P7E;

        KeyTemplate mZ() {
            return AesGcmKeyManager.aes256GcmTemplate();
        }
    }
}
