package com.britelix.inmobi.sdk.unifiedid;

import android.content.Context;
import android.text.TextUtils;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.config.TinkConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import com.google.crypto.tink.subtle.Base64;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import app.strings.StringXor;

public class TinkStringCipher {

    private static final String keysetPrefName=StringXor.decodeString(new byte[]{}, "");
    private static final String masterKeyName=StringXor.decodeString(new byte[]{}, "");


    private final String packageName;
    // The singleton
    private static TinkStringCipher sInstance;

    private final Aead aead;


    private TinkStringCipher(final Context appContext) throws GeneralSecurityException, IOException {
        TinkConfig.register();
        packageName = appContext.getPackageName();

        String masterKeyUri;

        masterKeyUri=  KeystoreKeyManager.ensureKeyAlias(KeystoreKeyManager.DEFAULT_SPEC);
        EncryptedSharedPreferences.PrefKeyEncryptionScheme keyScheme = EncryptedSharedPreferences.PrefKeyEncryptionScheme.P7E;

        // Tink 一开始要把设置AndroidKeysetManager
        aead =  new AndroidKeysetManager.Builder()
                .withKeyTemplate(EncryptedSharedPreferences.PrefValueEncryptionScheme.P7E.mZ())
                .withSharedPref(appContext, StringXor.decodeString(new byte[]{}, "")
                        + appContext.getPackageName(), StringXor.decodeString(new byte[]{}, "") + appContext.getPackageName())
                .withMasterKeyUri
                        (StringXor.decodeString(new byte[]{}, "") + masterKeyUri)
                .build()
                .getKeysetHandle()
                .getPrimitive(Aead.class);


    }

    public static synchronized TinkStringCipher getInstance(final Context appContext) throws GeneralSecurityException, IOException {

        if (sInstance == null) {
            sInstance = new TinkStringCipher(appContext);
        }
        return sInstance;

    }


    public String encrypt(String plaintext, String associatedData)
            throws GeneralSecurityException {
        byte[] ciphertext =
                aead.encrypt(
                        plaintext.getBytes(StandardCharsets.UTF_8),
                        TextUtils.isEmpty(associatedData) ? null : associatedData.getBytes(StandardCharsets.UTF_8));
        return Base64.encode(ciphertext);
    }


    public String decrypt(String ciphertext, String associatedData)
            throws GeneralSecurityException {

        byte[] decoded = Base64.decode(ciphertext, Base64.DEFAULT);


        ByteBuffer bbuf = ByteBuffer.wrap(
                aead.decrypt(decoded,
                        TextUtils.isEmpty(associatedData) ? null : associatedData.getBytes(StandardCharsets.UTF_8)));
        return StandardCharsets.UTF_8.decode(bbuf).toString();
    }

}
