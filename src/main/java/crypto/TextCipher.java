/*
 * Symmetric string encryption and decryption with javax.crypto. Both methods force the key to 16
 * characters, turn it into a SecretKeySpec and get a Cipher by transformation and provider name.
 * Ciphertext is exchanged as Base64 text from Tink. Exceptions are caught and reported as a null
 * return, so callers must check for null.
 */
package crypto;

import android.text.TextUtils;

import com.google.crypto.tink.subtle.Base64;

import app.strings.StringDecoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TextCipher {
    /*=============================== 加密 ==============================*/

    /**
     * 加密
     *
     * @param plainText :原文
     * @param key :密码
     * @return 加密好的字符串 或 null
     */
    public static String encrypt(String plainText, String key) {
        try {
            // An empty or null key stops encryption before any cipher work and yields null.
            if (TextUtils.isEmpty(key)) {
                System.out.print(StringDecoder.decodeString(new byte[]{}, ""));
                return null;
            }
            // 密钥截断或补齐为 16 个字符
            int length = key.length();
            // A 20-character key keeps its first 16; a 10-character key gets a decoded string
            // appended 6 times, once per missing character.
            if (length == 16) {
                // ok
            } else if (length > 16) {
                key = key.substring(0, 16);
            } else if (length < 16) {
                int bound = 16 - length;
                for (int i = 0; i < bound; ++i) {
                    key = key + StringDecoder.decodeString(new byte[]{}, "");
                }
            }

            byte[] keyBytes = key.getBytes(StringDecoder.decodeString(new byte[]{}, ""));
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, StringDecoder.decodeString(new byte[]{}, ""));

            Cipher cipher = Cipher.getInstance(StringDecoder.decodeString(new byte[]{}, ""),
                    StringDecoder.decodeString(new byte[]{}, ""));
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // plainText must be non-null; a null makes getBytes throw, which the catch below turns
            // into a null return.
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StringDecoder.decodeString(new byte[]{}, "")));
            // Base64 lets the raw ciphertext bytes travel as a String.
            return Base64.encode(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*=========================== 解密 ===========================*/

    /**
     * 解密
     *
     * @param code :密文
     * @param key  :密钥
     * @return 解密后的明文 或 null
     */
    public static String decrypt(String code, String key) {
        try {
            // 密钥截断或补齐为 16 个字符
            int length = key.length();
            if (length == 16) {
                // ok
            } else if (length > 16) {
                key = key.substring(0, 16);
            } else if (length < 16) {
                int bound = 16 - length;
                for (int i = 0; i < bound; ++i) {
                    key = key + StringDecoder.decodeString(new byte[]{}, "");
                }
            }

            final byte[] keyBytes = key.getBytes(StringDecoder.decodeString(new byte[]{}, ""));
            final SecretKeySpec secretKey = new SecretKeySpec(keyBytes, StringDecoder.decodeString(new byte[]{}, ""));

            final Cipher cipher = Cipher.getInstance(StringDecoder.decodeString(new byte[]{}, ""),
                    StringDecoder.decodeString(new byte[]{}, ""));
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            byte[] data = Base64.decode(code);
            String decrypted = null;
            // A wrong key or damaged ciphertext fails in doFinal; this catch prints the error and
            // leaves decrypted null.
            try {
                data = cipher.doFinal(data);
                decrypted = new String(data, StringDecoder.decodeString(new byte[]{}, ""));
            } catch (Exception e) {
                System.out.println(e.toString());
            }

            return decrypted;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
