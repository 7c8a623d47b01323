package com.britelix.inmobi.sdk.unifiedid;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

import app.strings.StringXor;

public final class KeystoreKeyManager {

    private final static int KEY_SIZE_BITS = 256;

    static final String aliasPrefix =  StringXor.decodeString(new byte[]{}, "");

    public final static KeyGenParameterSpec DEFAULT_SPEC =
            buildKeySpec(StringXor.decodeString(new byte[]{}, ""));

    private static String keystoreProvider =  StringXor.decodeString(new byte[]{}, "");

    static String defaultAlias =  StringXor.decodeString(new byte[]{}, "");

    /**
     * 确保密钥生成并返回密钥别名
     */
    public static String ensureKeyAlias(KeyGenParameterSpec spec)
            throws GeneralSecurityException, IOException{

        validateSpec(spec);
        if(!keyExists(spec.getKeystoreAlias())){
            generateKey(spec);
        }
        return spec.getKeystoreAlias();
    }



    private static void validateSpec(KeyGenParameterSpec spec){

        // 验证密钥的大小
        if(spec.getKeySize() != KEY_SIZE_BITS) {
            throw new IllegalArgumentException( StringXor.decodeString(new byte[]{}, "") + spec.getKeySize() +  StringXor.decodeString(new byte[]{}, ""));
        }
        // Validate the block modes
        if (spec.getBlockModes().equals(
                new String[] {StringXor.decodeString(new byte[]{}, "")})) {
            throw new IllegalArgumentException(
                    StringXor.decodeString(new byte[]{}, "")
                            + Arrays.toString(spec.getBlockModes()));
        }

        if(spec.getPurposes() != (KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)){
            throw new IllegalArgumentException(StringXor.decodeString(new byte[]{}, "") + spec.getPurposes());
        }

        if(spec.getEncryptionPaddings().equals(
                new String[] {StringXor.decodeString(new byte[]{}, "")})) {
            throw new IllegalArgumentException(
                    StringXor.decodeString(new byte[]{}, "")
                            + Arrays.toString(spec.getEncryptionPaddings()));
        }

    }

    private static KeyGenParameterSpec buildKeySpec(String alias) {
        return new KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                .setBlockModes(StringXor.decodeString(new byte[]{}, ""))
                .setEncryptionPaddings(StringXor.decodeString(new byte[]{}, ""))
                .setKeySize(KEY_SIZE_BITS)
                .build();
    }

    private static boolean keyExists(String alias) throws GeneralSecurityException, IOException {
        KeyStore keystore = KeyStore.getInstance(keystoreProvider);
        keystore.load(null);
        return keystore.containsAlias(alias);
    }

    private static KeyGenParameterSpec buildDefaultKeySpec(){
        return buildKeySpec(defaultAlias);
    }

    private static void generateKey(KeyGenParameterSpec keyGenParameterSpec) throws GeneralSecurityException{
        KeyGenerator keyGenerator =
                KeyGenerator.getInstance(
                        StringXor.decodeString(new byte[]{}, ""),
                        keystoreProvider);
        keyGenerator.init(keyGenParameterSpec);
        keyGenerator.generateKey();
    }

}
